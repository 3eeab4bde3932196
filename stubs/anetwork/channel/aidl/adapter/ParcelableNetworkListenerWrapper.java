package anetwork.channel.aidl.adapter;

public class ParcelableNetworkListenerWrapper {
}
