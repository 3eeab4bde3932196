package anetwork.channel.aidl.adapter;

public class NetworkProxy {
}
