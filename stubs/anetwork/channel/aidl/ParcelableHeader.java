package anetwork.channel.aidl;

public class ParcelableHeader {
}
