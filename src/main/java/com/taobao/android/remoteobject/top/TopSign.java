package com.taobao.android.remoteobject.top;

import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.Sign;

import java.util.Map;

/**
 * Signs the parameters of an open-platform call under the app key.
 */
public abstract class TopSign<P, C extends RemoteCallback> implements Sign<Map<String, Object>, TopInfo, P, C> {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
