package anetwork.channel.http;

public class HttpNetwork {
}
