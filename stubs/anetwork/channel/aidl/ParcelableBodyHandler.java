package anetwork.channel.aidl;

public class ParcelableBodyHandler {
}
