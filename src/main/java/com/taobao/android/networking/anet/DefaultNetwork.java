/*
 * Holds the process-wide Android Context that anet networks need. init must run before
 * createNetwork, because getContext throws when no context has been stored. Each createNetwork
 * call builds a new HttpNetwork over that context.
 */
package com.taobao.android.networking.anet;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.http.HttpNetwork;

public class DefaultNetwork {

    private Context context;

    public static DefaultNetwork getInstance() {
        return DefaultContextInstance.instance;
    }


    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates the instance exactly once across threads.
     */
    private static class DefaultContextInstance {
        private static final DefaultNetwork instance = new DefaultNetwork();
    }

    private DefaultNetwork() {
    }

    public synchronized void init(Context context) {
        this.context = context;
    }

    public synchronized Context getContext() {
        // This fails fast when init has not been called.
        if (context == null) {
            throw new IllegalArgumentException("No Context");
        } else {
            return context;
        }
    }

    public Network createNetwork() {
        return new HttpNetwork(getContext());
    }
}
