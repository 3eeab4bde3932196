package anetwork.channel.util;

public class CommonNetworkListener {
}
