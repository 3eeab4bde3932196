// Stand-in for the payment SDK: certificate-payment sessions, kept in memory; there is no certificate service, so no
// call-back page is known.
package com.alipay.android.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CertPayManager {
    private static CertPayManager instance;
    private final Map<String, String> sessions = new HashMap<String, String>();

    public static synchronized CertPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new CertPayManager();
        }
        return instance;
    }

    public synchronized void updateCertPaySession(String key, String session) {
        sessions.put(key, session);
    }

    public String getCallBackUrl(String session) {
        return null;
    }
}
