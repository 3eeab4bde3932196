package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The pending answer of an asynchronous send; calls stay in this process. */
public interface ParcelableFuture extends IInterface {

    boolean cancel(boolean mayInterruptIfRunning) throws RemoteException;

    boolean isCancelled() throws RemoteException;

    boolean isDone() throws RemoteException;

    NetworkResponse get(long timeout) throws RemoteException;

    /** Base of in-process implementations. */
    abstract class Stub extends Binder implements ParcelableFuture {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
