// Stand-in for the login SDK's app info: the running application and the device ids of this
// install (kept in the app's preferences; see ClientIdentity).
package com.ali.user.mobile.info;

import android.content.Context;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** The running application, or null before it starts. */
    public static Context getContext() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Context) at.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public String getApdid() {
        return ClientIdentity.getInstance().getApdid();
    }
}
