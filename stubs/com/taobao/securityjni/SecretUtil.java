package com.taobao.securityjni;

import android.content.Context;

import com.taobao.securityjni.tools.DataContext;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain stand-in for the security SDK's signer: no device secret exists here. Each sign is the
 * hex MD5 of the sorted parameters and the data context's extra bytes; this machine's gateway
 * does not check it.
 */
public class SecretUtil {

    public SecretUtil(Context context) {
    }

    /**
     * Only the context's extData goes into the digest here, and its index, category and type are
     * ignored, while the security SDK's signer uses the context to pick the secret it signs with.
     */
    static String digest(Map<String, String> params, DataContext ctx, String kind) {
        StringBuilder sb = new StringBuilder(kind);
        if (ctx != null && ctx.extData != null) {
            sb.append('|').append(new String(ctx.extData));
        }
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getSign(Map<String, String> params, DataContext ctx) {
        return digest(params, ctx, "mtop");
    }

    public String getTopSign(Map<String, String> params, DataContext ctx) {
        return digest(params, ctx, "top");
    }

    public String getExternalSign(Map<String, String> params, DataContext ctx) {
        return digest(params, ctx, "external");
    }

    public String getLoginTopToken(String user, String time, DataContext ctx) {
        java.util.HashMap<String, String> p = new java.util.HashMap<String, String>();
        p.put("user", user);
        p.put("time", time);
        return digest(p, ctx, "login");
    }
}
