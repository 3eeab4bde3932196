package android.taobao.agoo.net.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility to help with network indication.
 */
public class NetworkHelper {
    /**
     * It is up to the caller to decide if we should attempt a connection based on the state of the radio
     * and the type of connection that exists.
     *
     * true:Currently OK to attempt a connect.
     * false:The radio implies that we currently do not have a connection but we should check again when we might.
     */
    public static boolean checkNetWork(Context context) {
        // Stays false when the connectivity service or its network list is missing.
        boolean bRet = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Any network that is CONNECTED or CONNECTING counts, so a link still being set up
            // already returns true.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state != null &&
                                (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            bRet = true;
                            break;
                        }

                    }
                }
            }
        }
        return bRet;
    }
}
