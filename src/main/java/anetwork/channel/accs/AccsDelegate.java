/*
 * Exposes the RemoteNetwork interface over the ACCS protocol. Each call builds a RequestConfig
 * marked PROTOCOL_ACCS, runs it as an AccsTask and hands back that task's future. The synchronous
 * and connection forms are both built on asyncSend; they differ only in the listener they pass and
 * in how they use the returned future.
 */
package anetwork.channel.accs;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.degrade.FutureResult;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;

import java.security.InvalidParameterException;

public class AccsDelegate extends RemoteNetwork.Stub {
    private static final String TAG = "ANet.AccsDelegate";

    /**
     * The SDK settings are initialised with the given context before any request can be sent
     * through this instance.
     */
    public AccsDelegate(Context context){
        NetworkSdkSetting.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest req) throws InvalidParameterException, RemoteException {
        // With no listener the task runs in sync mode, so the future it returns can be waited on.
        // Any exception from the 20000 wait, including an expired wait, is printed and null is
        // returned.
        ParcelableFuture future = asyncSend(req, null);
        try {
            return future.get(20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest req, ParcelableNetworkListener listener) {
        RequestConfig config = new RequestConfig(req, RequestConfig.PROTOCOL_ACCS);
        AccsTask task = new AccsTask(config, null, null, listener);
        ParcelableFuture future = new FutureResult(task.start());

        return future;
    }

    @Override
    public Connection getConnection(ParcelableRequest req) throws RemoteException {
        ConnectionDelegate conn = new ConnectionDelegate();
        ParcelableNetworkListenerWrapper listenerWrapper = new ParcelableNetworkListenerWrapper(conn, null, null);
        // conn is passed to the listener wrapper and given the future from asyncSend. It is
        // returned at once, before the request completes.
        conn.setFuture(asyncSend(req, listenerWrapper));

        return conn;
    }
}
