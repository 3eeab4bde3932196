/*
 * Forwards one request's response code, data chunks and finish event to a remote listener, each
 * only when the listener's state bitmask has the matching bit (4, 2 or 1). Delivery runs on the
 * given handler's thread, or on the caller's thread when the handler is null. onFinish is guarded
 * by a synchronized flag, so a second finish is dropped even when the first was unwanted.
 */
package anetwork.channel.entity;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.bytes.ByteArray;

import java.util.List;
import java.util.Map;

/**
 * Hands a request's events to its listener, on the handler's thread when one is given, each only
 * if the listener asked for it (its state: 1 finish, 2 data, 4 response code). The finish is
 * handed on once.
 */
public class Repeater {
    private static final String TAG = "ANet.Repeater";

    private final ParcelableObject context;
    private final Handler handler;
    private final ParcelableNetworkListener listener;
    private final RequestConfig config;
    private String seq;
    private boolean finished;

    public Repeater(ParcelableObject context, Handler handler, ParcelableNetworkListener listener, RequestConfig config) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.config = config;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    private boolean wants(int bit) {
        try {
            // A failed remote call reading the state counts as not wanted, so nothing is posted.
            // For example, state 3 wants finish and data but not the response code.
            return listener != null && (listener.getListenerState() & bit) != 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void onResponseCode(final int code, final Map<String, List<String>> headers) {
        if (!wants(4)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResponseCode(code, new ParcelableHeader(code, headers), context);
                } catch (RemoteException e) {
                    Log.w(TAG, seq + " response code not delivered", e);
                }
            }
        });
    }

    public void onDataReceive(final int index, final int total, final ByteArray data) {
        if (!wants(2)) {
            // An unwanted chunk is recycled here because no runnable will do it. The data may be
            // null on this path.
            if (data != null) {
                data.recycle();
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first getDataLength bytes of the buffer belong to this chunk, so
                    // they are copied out before the buffer is recycled and the copy is handed on.
                    byte[] bytes = new byte[data.getDataLength()];
                    System.arraycopy(data.getByteArray(), 0, bytes, 0, bytes.length);
                    data.recycle();
                    listener.onDataReceived(bytes, index, total, context);
                } catch (RemoteException e) {
                    Log.w(TAG, seq + " data not delivered", e);
                }
            }
        });
    }

    public synchronized void onFinish(final DefaultFinishEvent event) {
        if (finished) {
            return;
        }
        // The flag is set before the wants check, so even an unwanted finish counts, and any later
        // call returns at once.
        finished = true;
        if (!wants(1)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFinished(event, context);
                } catch (RemoteException e) {
                    Log.w(TAG, seq + " finish not delivered", e);
                }
            }
        });
    }
}
