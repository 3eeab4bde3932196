package anet.channel.util;

public class NetworkStatusHelper {
}
