package anetwork.channel.aidl;

import android.os.RemoteException;

import anetwork.channel.IBodyHandler;

/** Gives a request body piece by piece, from the app's body handler. */
public class ParcelableBodyHandler {

    private final IBodyHandler handler;

    public ParcelableBodyHandler(IBodyHandler handler) {
        this.handler = handler;
    }

    public int read(byte[] buffer) throws RemoteException {
        return handler == null ? -1 : handler.read(buffer);
    }

    public boolean isCompleted() throws RemoteException {
        return handler == null || handler.isCompleted();
    }
}
