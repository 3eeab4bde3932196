package anetwork.channel.http;

/**
 * The network SDK's HTTP network. It implements anetwork.channel.Network, an own-code type
 * that is not in the build yet (it waits on RequestConfig); until it is, this holds no members.
 * HttpNetworkDelegate does the sending.
 */
public class HttpNetwork {
}
