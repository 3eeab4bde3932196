// Stand-in for the QQ share SDK: no QQ app is reached; each share's parameters are recorded in
// memory and the listener is told it completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    private static final List<Bundle> SHARED = new ArrayList<Bundle>();
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        record(params, "qq", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        record(params, "qzone", listener);
    }

    public void releaseResource() {
    }

    /** Records one share (its parameters, with "target" set) and tells the listener. */
    public static void record(Bundle params, String target, IUiListener listener) {
        Bundle b = params == null ? new Bundle() : new Bundle(params);
        b.putString("target", target);
        synchronized (SHARED) {
            SHARED.add(b);
        }
        if (listener != null) {
            listener.onComplete(b);
        }
    }

    /** The shares recorded so far, oldest first. */
    public static List<Bundle> getShared() {
        synchronized (SHARED) {
            return new ArrayList<Bundle>(SHARED);
        }
    }
}
