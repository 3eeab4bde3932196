package anetwork.channel.aidl;

public class ParcelableFuture {
}
