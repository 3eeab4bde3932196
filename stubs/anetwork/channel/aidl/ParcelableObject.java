package anetwork.channel.aidl;

public class ParcelableObject {
}
