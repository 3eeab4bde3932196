/*
 * Serializable record, deserialized in ARPC.checkReflexState, holding whether reflection is
 * allowed, the SDK level it belongs to, and per-activity parameters keyed by activity name.
 */
package com.taobao.arpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityInfo implements Serializable {
    private boolean reflex = false;
    private Map<String, ActivityParam> param = new HashMap<String, ActivityParam>();
    private int sdkVersion;

    /**
     * Returns the live map, so changes by callers alter this object.
     */
    public Map<String, ActivityParam> getParam() {
        return param;
    }

    /**
     * A null name or value is ignored; a repeated name replaces the earlier entry.
     */
    public void setParam(String activity, ActivityParam params) {
        if (activity != null && params != null) {
            this.param.put(activity, params);
        }
    }

    public boolean isReflex() {
        return reflex;
    }

    public void setReflex(boolean reflex) {
        this.reflex = reflex;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
