/*
 * Answers connectivity questions by asking the system ConnectivityManager, reached through the
 * application context from DataProviderHolder. getProxy builds on getActiveNetworkInfo, while
 * getNetType and isNetworkAvailable query the manager directly. No method keeps state between
 * calls.
 */
package com.ali.user.mobile.net.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;

import org.apache.http.HttpHost;

/**
 * 网络工具类
 */
public class NetworkUtils {
	/**
	 * 获取Proxy Host and port
	 */
	public static HttpHost getProxy() {
		HttpHost proxy = null; 
		NetworkInfo ni = getActiveNetworkInfo();
        // A proxy is looked up only on an available mobile-data network, so on Wi-Fi or with no
        // active network the method returns null.
        if (ni != null && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_MOBILE) { 

    		String proxyHost = android.net.Proxy.getDefaultHost();

    		int port = android.net.Proxy.getDefaultPort();

    		// The system default host can be null when no proxy is set, and then no HttpHost is
    		// built.
    		if (proxyHost != null) {

    		   proxy = new HttpHost(proxyHost, port);
    		}
        }
		return proxy;
	}
    /**
     * 获取网络信息
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) DataProviderHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 获取网络类型
     */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) DataProviderHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Callers get -1 when there is no active network, instead of a network type.
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) DataProviderHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        // Scans every network, not only the active one, and counts CONNECTING as available, so
        // this can be true while a link is still being set up; null entries are skipped.
        if (info != null) {
            for (NetworkInfo itemInfo :
                    info) {
                if (itemInfo == null) continue;
                if (itemInfo.getState() == NetworkInfo.State.CONNECTED || itemInfo.getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
