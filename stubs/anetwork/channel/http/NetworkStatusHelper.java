package anetwork.channel.http;

public class NetworkStatusHelper {
}
