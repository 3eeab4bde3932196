package anetwork.channel.util;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

/** Passes every event on to another listener; state starts as that listener's state. */
public class CommonNetworkListener implements ParcelableNetworkListener {

    protected final ParcelableNetworkListener delegate;
    protected int state;

    public CommonNetworkListener(ParcelableNetworkListener delegate) {
        this.delegate = delegate;
        initState();
    }

    protected void initState() {
        try {
            state = delegate == null ? 0 : delegate.getListenerState();
        } catch (RemoteException e) {
            state = 0;
        }
    }

    @Override
    public int getListenerState() {
        return state;
    }

    @Override
    public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject context) throws RemoteException {
        return delegate == null || delegate.onResponseCode(responseCode, header, context);
    }

    @Override
    public void onDataReceived(byte[] data, int size, int total, ParcelableObject context) throws RemoteException {
        if (delegate != null) {
            delegate.onDataReceived(data, size, total, context);
        }
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException {
        if (delegate != null) {
            delegate.onFinished(event, context);
        }
    }

    @Override
    public boolean onDegrade(int errorCode, String host, String ip, int port) throws RemoteException {
        return delegate != null && delegate.onDegrade(errorCode, host, ip, port);
    }
}
