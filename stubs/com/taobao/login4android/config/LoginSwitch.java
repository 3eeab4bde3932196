package com.taobao.login4android.config;

import com.taobao.orange.OrangeConfigLocal;

/** Login switches, read from the remote config group "login4android"; the default when unset. */
public final class LoginSwitch {

    private LoginSwitch() {
    }

    public static boolean getSwitch(String name, String defaultValue) {
        return Boolean.parseBoolean(OrangeConfigLocal.getInstance().getConfig("login4android", name, defaultValue));
    }
}
