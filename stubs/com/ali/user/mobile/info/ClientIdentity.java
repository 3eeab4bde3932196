// Stand-in for the login SDK's device-id provider: ids made once per install and kept in the
// app's preferences (no device-id service is reached); utdid comes from UTDevice.
package com.ali.user.mobile.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.ut.device.UTDevice;

import java.util.UUID;

public class ClientIdentity {
    public static final String SDK_VERSION = "1.0.0";
    private static final ClientIdentity INSTANCE = new ClientIdentity();
    private static final String PREFS = "client_identity";
    private String channel = "";

    protected ClientIdentity() {
    }

    public static ClientIdentity getInstance() {
        return INSTANCE;
    }

    private static synchronized String id(String key) {
        Context c = AppInfo.getContext();
        if (c == null) {
            return "";
        }
        SharedPreferences sp = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String v = sp.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, v).apply();
        }
        return v;
    }

    public String getApdid() {
        return id("apdid");
    }

    public String getUmid() {
        return id("umid");
    }

    public String getUtdid() {
        Context c = AppInfo.getContext();
        return c == null ? "" : UTDevice.a(c);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }
}
