package anetwork.channel.aidl;

public class RemoteNetwork {
}
