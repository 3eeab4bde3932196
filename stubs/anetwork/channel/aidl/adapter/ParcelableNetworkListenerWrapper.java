package anetwork.channel.aidl.adapter;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.util.CommonNetworkListener;

/** Passes a send's events to a listener, on the handler's thread when one is given. */
public class ParcelableNetworkListenerWrapper extends CommonNetworkListener {

    private final Handler handler;
    private final ParcelableObject context;

    public ParcelableNetworkListenerWrapper(ParcelableNetworkListener listener, Handler handler, ParcelableObject context) {
        super(listener);
        this.handler = handler;
        this.context = context;
    }

    private void run(final Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    @Override
    public void onDataReceived(final byte[] data, final int size, final int total, ParcelableObject ctx) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    ParcelableNetworkListenerWrapper.super.onDataReceived(data, size, total, context);
                } catch (RemoteException ignored) {
                    // in-process listener
                }
            }
        });
    }

    @Override
    public void onFinished(final DefaultFinishEvent event, ParcelableObject ctx) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    ParcelableNetworkListenerWrapper.super.onFinished(event, context);
                } catch (RemoteException ignored) {
                    // in-process listener
                }
            }
        });
    }

    @Override
    public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject ctx) throws RemoteException {
        return super.onResponseCode(responseCode, header, context);
    }
}
