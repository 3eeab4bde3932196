package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

/**
 * The network SDK's HTTP network: a NetworkProxy fixed to the HTTP instance type, so that
 * HttpNetworkDelegate does the sending.
 */
public class HttpNetwork extends NetworkProxy {

    public HttpNetwork(Context context) {
        super(context, NetworkInstanceType.HTTP);
    }
}
