package anetwork.channel.aidl;

public class ParcelableNetworkListener {
}
