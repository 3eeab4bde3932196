package anetwork.channel.ssl;

public class SslCertcbImpl {
}
