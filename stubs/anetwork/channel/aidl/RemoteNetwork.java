package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** A way of sending requests; implementations live in this process. */
public interface RemoteNetwork extends IInterface {

    NetworkResponse syncSend(ParcelableRequest request) throws RemoteException;

    ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;

    Connection getConnection(ParcelableRequest request) throws RemoteException;

    /** Base of in-process implementations. */
    abstract class Stub extends Binder implements RemoteNetwork {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** An asynchronous send whose events fill a Connection that the caller reads. */
        @Override
        public Connection getConnection(ParcelableRequest request) throws RemoteException {
            anetwork.channel.aidl.adapter.ConnectionDelegate conn = new anetwork.channel.aidl.adapter.ConnectionDelegate();
            conn.setFuture(asyncSend(request, conn));
            return conn;
        }
    }
}
