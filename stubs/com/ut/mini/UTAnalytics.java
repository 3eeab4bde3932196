// Stand-in for the UT analytics SDK: settings and events are kept in memory, nothing is uploaded.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

/**
 * A single shared instance whose setters only store values. Only getChannel, getUserNick and
 * getDefaultTracker read anything back, so the debug flag, the authentication and the crash
 * listener have no effect here.
 */
public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();
    private Context context;
    private String channel;
    private String userNick;
    private String userId;
    private boolean debug;
    private UTSecuritySDKRequestAuthentication auth;
    private IUTCrashCaughtListner crashListener;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppApplicationInstance(Application application) {
        this.context = application;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setRequestAuthentication(UTSecuritySDKRequestAuthentication auth) {
        this.auth = auth;
    }

    public void turnOnDebug() {
        debug = true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListner listener) {
        this.crashListener = listener;
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }
}
