package com.taobao.securityjni;

import android.content.Context;

/**
 * Plain stand-in for the security SDK's risk-data body: no device fingerprint is collected; the
 * body is the timestamp it is asked for, signed like SecretUtil signs.
 */
public class SecBody {

    public SecBody(Context context) {
    }

    public String getSecBodyData(String time) {
        java.util.HashMap<String, String> p = new java.util.HashMap<String, String>();
        p.put("time", time);
        return time + ":" + SecretUtil.digest(p, null, "secbody");
    }
}
