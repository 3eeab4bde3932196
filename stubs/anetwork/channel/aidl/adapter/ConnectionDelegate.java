package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A Connection filled by the events of its send: the caller's reads wait for them. */
public class ConnectionDelegate implements Connection, ParcelableNetworkListener {

    private static final long WAIT_MS = 20000L;

    private final CountDownLatch headerLatch = new CountDownLatch(1);
    private final CountDownLatch finishLatch = new CountDownLatch(1);
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private volatile int statusCode;
    private volatile Map<String, List<String>> headers;
    private volatile ParcelableFuture future;

    public void setFuture(ParcelableFuture future) {
        this.future = future;
    }

    @Override
    public int getListenerState() {
        return 0x7;
    }

    @Override
    public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject context) {
        statusCode = responseCode;
        headers = header == null ? null : header.getHeader();
        headerLatch.countDown();
        return false;
    }

    @Override
    public void onDataReceived(byte[] data, int size, int total, ParcelableObject context) {
        if (data != null) {
            synchronized (body) {
                body.write(data, 0, Math.min(size, data.length));
            }
        }
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context) {
        if (headerLatch.getCount() > 0) {
            statusCode = event == null ? -1 : event.getHttpCode();
            headerLatch.countDown();
        }
        finishLatch.countDown();
    }

    @Override
    public boolean onDegrade(int errorCode, String host, String ip, int port) {
        return false;
    }

    private static void await(CountDownLatch latch) throws RemoteException {
        try {
            latch.await(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RemoteException("interrupted");
        }
    }

    @Override
    public int getStatusCode() throws RemoteException {
        await(headerLatch);
        return statusCode;
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() throws RemoteException {
        await(headerLatch);
        return headers;
    }

    @Override
    public byte[] readBody() throws RemoteException {
        await(finishLatch);
        synchronized (body) {
            return body.toByteArray();
        }
    }

    @Override
    public void cancel() throws RemoteException {
        if (future != null) {
            future.cancel(true);
        }
        headerLatch.countDown();
        finishLatch.countDown();
    }
}
