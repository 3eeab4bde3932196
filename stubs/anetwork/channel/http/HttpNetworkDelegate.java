package anetwork.channel.http;

public class HttpNetworkDelegate {
}
