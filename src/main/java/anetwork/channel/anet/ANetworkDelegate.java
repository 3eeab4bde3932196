package anetwork.channel.anet;

import android.content.Context;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.http.HttpNetworkDelegate;

/**
 * Stand-in for the SPDY network: the SPDY engine is not rebuilt, so its requests are carried by
 * the HTTP network.
 */
public class ANetworkDelegate extends RemoteNetwork.Stub {
    private final HttpNetworkDelegate http;

    public ANetworkDelegate(Context context) {
        http = new HttpNetworkDelegate(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) {
        return http.syncSend(request);
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        return http.asyncSend(request, listener);
    }
}
