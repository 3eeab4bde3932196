/*
 * Static front for login. init optionally installs a data provider in DataProviderHolder, then
 * binds the process-wide SessionManager and LoginController for the context. login and logout
 * forward to the controller, and the getters read through the session. Before init both fields are
 * null, so login and logout do nothing and the getters return null or false. Only the init methods
 * are synchronized.
 */
package com.taobao.login4android;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.app.dataprovider.IDataProvider;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

/**
 * The login entry: holds the session and starts login and logout. init must run first; the
 * account server's environment is the gateway setting's concern.
 */
public class Login {
    /**
     * Public and static, and replaced by each init whose context or session differs from the
     * current one.
     */
    public static SessionManager session;
    private static LoginController controller;

    /**
     * Passing a null provider leaves whatever DataProviderHolder already holds.
     */
    public static synchronized void init(Context context, String ttid, String version, LoginEnvType envType) {
        init(context, ttid, version, envType, null);
    }

    /** As above; the app's provider, given these values, is the one the login pages read from then on. */
    public static synchronized void init(Context context, String ttid, String version, LoginEnvType envType,
            IDataProvider provider) {
        if (provider != null) {
            provider.setContext(context.getApplicationContext());
            provider.setTTID(ttid);
            provider.setProductVersion(version);
            // The environment goes in as its ordinal, which follows LoginEnvType's declared order
            // (DEV 0, PRE 1, ONLINE 2), so reordering the enum changes this value.
            provider.setEnvType(envType.ordinal());
            DataProviderHolder.setDataProvider(provider);
        }
        // For the same application context both getInstance calls hand back the existing objects;
        // the controller is rebuilt only if the session instance changes.
        session = SessionManager.getInstance(context);
        controller = LoginController.getInstance(context, session);
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    /**
     * extraData may be null. The call is a no-op until init has set the controller.
     */
    public static void login(boolean showUI, Bundle extraData) {
        if (controller != null) {
            controller.login(showUI, extraData);
        }
    }

    public static void logout(Context context) {
        if (controller != null) {
            controller.logout();
        }
    }

    /**
     * False before init as well as for an invalid session.
     */
    public static boolean checkSessionValid() {
        return session != null && session.checkSessionValid();
    }

    public static String getSid() {
        return session == null ? null : session.getSid();
    }

    public static String getEcode() {
        return session == null ? null : session.getEcode();
    }

    public static String getUserId() {
        return session == null ? null : session.getUserId();
    }

    public static String getNick() {
        return session == null ? null : session.getNick();
    }

    public static String getHeadPicLink() {
        return session == null ? null : session.getHeadPicLink();
    }
}
