package anetwork.channel.ssl;

public class SslConfig {
}
