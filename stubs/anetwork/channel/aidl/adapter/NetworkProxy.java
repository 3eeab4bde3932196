package anetwork.channel.aidl.adapter;

/**
 * The network SDK's Network over a RemoteNetwork. It implements anetwork.channel.Network, an
 * own-code type that is not in the build yet (it waits on RequestConfig); until it is, this holds
 * no members.
 */
public class NetworkProxy {
}
