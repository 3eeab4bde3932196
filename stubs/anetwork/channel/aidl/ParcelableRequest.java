package anetwork.channel.aidl;

public class ParcelableRequest {
}
