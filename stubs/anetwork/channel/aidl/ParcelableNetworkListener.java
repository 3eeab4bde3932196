package anetwork.channel.aidl;

import android.os.RemoteException;

/**
 * Hears an asynchronous send. getListenerState tells which events it wants (bit 1 finish,
 * 2 data, 4 response code, 8 degrade).
 */
public interface ParcelableNetworkListener {

    int getListenerState() throws RemoteException;

    boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject context) throws RemoteException;

    void onDataReceived(byte[] data, int size, int total, ParcelableObject context) throws RemoteException;

    void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException;

    boolean onDegrade(int errorCode, String host, String ip, int port) throws RemoteException;
}
