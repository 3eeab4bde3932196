package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.Map;
import java.util.List;

/** An open exchange whose answer is read by the caller: status, headers, body. */
public interface Connection {

    int getStatusCode() throws RemoteException;

    Map<String, List<String>> getConnHeadFields() throws RemoteException;

    byte[] readBody() throws RemoteException;

    void cancel() throws RemoteException;
}
