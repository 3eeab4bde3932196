/*
 * Defines the binder calls another process makes into the connection service: sending a bundle
 * plus a few argument-light commands. Stub is the service side. asInterface returns the local
 * object when caller and service share a process, and a Proxy otherwise. onTransact unpacks each
 * transaction code into the matching method. Proxy writes the interface token and the arguments in
 * the order Stub reads them, then blocks for the reply and rethrows any exception the service
 * reported.
 */
package com.selrovel.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LWPService for a processor in another process (the Java form that aidl
 * would generate).
 */
public interface IAidlService extends IInterface {

    void send(Bundle data) throws RemoteException;

    void logout() throws RemoteException;

    void disconnect() throws RemoteException;

    void tokenChanged(String oldToken, String newToken) throws RemoteException;

    void refreshCacheHeader() throws RemoteException;

    void refreshAladdinCaches() throws RemoteException;

    abstract class Stub extends Binder implements IAidlService {
        static final String DESCRIPTOR = "com.selrovel.protocol.IAidlService";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in interface order. onTransact relies
         * on this range, SEND through REFRESH_ALADDIN, to reject unknown codes. A new method needs
         * a code after REFRESH_ALADDIN and an updated range check.
         */
        static final int SEND = IBinder.FIRST_CALL_TRANSACTION;
        static final int LOGOUT = SEND + 1;
        static final int DISCONNECT = SEND + 2;
        static final int TOKEN_CHANGED = SEND + 3;
        static final int REFRESH_CACHE_HEADER = SEND + 4;
        static final int REFRESH_ALADDIN = SEND + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is this Stub itself, so calls skip parceling.
            // Otherwise a Proxy marshals them.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAidlService) {
                return (IAidlService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query so a remote can check which interface this
            // binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < SEND || code > REFRESH_ALADDIN) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the caller's interface token does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case SEND:
                    // A leading int says whether a bundle follows: non-zero reads one, zero passes
                    // null. This mirrors what Proxy.call writes.
                    send(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case LOGOUT:
                    logout();
                    break;
                case DISCONNECT:
                    disconnect();
                    break;
                case TOKEN_CHANGED:
                    tokenChanged(data.readString(), data.readString());
                    break;
                case REFRESH_CACHE_HEADER:
                    refreshCacheHeader();
                    break;
                // Only REFRESH_ALADDIN reaches default, since the range check above excludes every
                // other code.
                default:
                    refreshAladdinCaches();
            }
            // Writes an empty exception header, which Proxy's readException consumes before
            // returning.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IAidlService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Only SEND writes the bundle flag and bundle; other codes ignore bundle. The strings
             * follow in argument order, so TOKEN_CHANGED sends old then new token, matching the
             * two readString calls in onTransact.
             */
            private void call(int code, Bundle bundle, String... strings) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == SEND) {
                        if (bundle != null) {
                            data.writeInt(1);
                            bundle.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    for (String s : strings) {
                        data.writeString(s);
                    }
                    // Flag 0 makes this a blocking two-way call; readException then rethrows an
                    // exception the service reported.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void send(Bundle data) throws RemoteException {
                call(SEND, data);
            }

            @Override
            public void logout() throws RemoteException {
                call(LOGOUT, null);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(DISCONNECT, null);
            }

            @Override
            public void tokenChanged(String oldToken, String newToken) throws RemoteException {
                call(TOKEN_CHANGED, null, oldToken, newToken);
            }

            @Override
            public void refreshCacheHeader() throws RemoteException {
                call(REFRESH_CACHE_HEADER, null);
            }

            @Override
            public void refreshAladdinCaches() throws RemoteException {
                call(REFRESH_ALADDIN, null);
            }
        }
    }
}
