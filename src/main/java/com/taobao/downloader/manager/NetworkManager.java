/*
 * Tracks the device's current connection as a shared NetworkState and notifies one optional
 * listener when it changes. The constructor fills the state once, then registers a receiver for
 * connectivity broadcasts. Each broadcast recomputes the state in place on the same object and
 * passes it to the listener if one is set. Because the object is mutated rather than replaced,
 * callers of getNetworkState and listeners see later updates through the reference they already
 * hold.
 */
package com.taobao.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.taobao.downloader.manager.task.NetworkState;

public class NetworkManager {

    private Context                context;
    private NetworkState           networkState;
    private NetworkChangeListener  networkChangeListener;
    private BroadcastReceiver      networkReceiver;

    public void setNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    /**
     * The state is computed before the receiver is registered, so getNetworkState is already
     * filled when construction returns.
     */
    public NetworkManager(Context context){
        this.context = context;
        networkState = new NetworkState();
        updateNetworkState();
        IntentFilter mNetWorkIntentFilter = new IntentFilter();
        mNetWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
                // The listener may be set after construction; broadcasts that arrive before that
                // only update the state.
                if(networkChangeListener != null){
                    networkChangeListener.onChange(networkState);
                }
            }
        };
        context.registerReceiver(networkReceiver,mNetWorkIntentFilter);
    }

    // type codes: 0 no network, 1 metered Wi-Fi, 2 mobile, 4 unmetered Wi-Fi
    private void updateNetworkState(){
        // A missing connectivity service or no active network both reset to type 0 with detail 0.
        // Wi-Fi gets type 1 or 4 from the metered check and stores the link speed as detail. Any
        // other active network, not only cellular, is recorded as type 2 with the telephony
        // network type as detail.
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            resetNetworkState();
        }else{
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if(networkInfo == null){
                resetNetworkState();
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if(isMetered(connManager)) {
                        networkState.type       = 1;
                    }else{
                        networkState.type       = 4;
                    }
                    WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    networkState.detail     = wm.getConnectionInfo().getLinkSpeed();
                } else {
                    networkState.type   = 2;
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    networkState.detail = tm.getNetworkType();
                }
            }
        }
    }

    /**
     * Uses the platform metered check on API 16 and above and the support-library compat call
     * below that. Any throwable is swallowed and yields false, so the Wi-Fi network is then
     * reported as type 4.
     */
    private boolean isMetered(ConnectivityManager connManager){
        boolean isMetered = false;
        try{
            isMetered = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) ?
                    connManager.isActiveNetworkMetered() :
                    ConnectivityManagerCompat.isActiveNetworkMetered(connManager);
        }catch (Throwable throwable){

        }
        return isMetered;
    }

    /**
     * Called only when there is no connectivity service or no active network.
     */
    private void resetNetworkState(){
        networkState.type       = 0;
        networkState.detail     = 0;
    }

    /**
     * Receives the same NetworkState instance the manager keeps, after it has been updated.
     */
    public interface NetworkChangeListener {
        void onChange(NetworkState netWorkState);
    }

}
