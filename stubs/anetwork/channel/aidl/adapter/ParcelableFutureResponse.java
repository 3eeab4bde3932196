package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** A ParcelableFuture over a java Future whose result is a NetworkResponse (or null on failure). */
public class ParcelableFutureResponse extends ParcelableFuture.Stub {

    private final Future<?> future;

    public ParcelableFutureResponse(Future<?> future) {
        this.future = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future == null || future.isDone();
    }

    @Override
    public NetworkResponse get(long timeout) throws RemoteException {
        if (future == null) {
            return null;
        }
        try {
            Object r = future.get(timeout, TimeUnit.MILLISECONDS);
            return r instanceof NetworkResponse ? (NetworkResponse) r : null;
        } catch (Exception e) {
            NetworkResponse failed = new NetworkResponse(-1);
            failed.setError(e);
            failed.setDesc(String.valueOf(e.getMessage()));
            return failed;
        }
    }
}
