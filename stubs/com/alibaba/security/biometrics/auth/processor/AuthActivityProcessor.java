// Stand-in for the face check SDK: finds the check that a screen runs.
package com.alibaba.security.biometrics.auth.processor;

import com.alibaba.security.biometrics.AuthContext;

import java.util.HashMap;
import java.util.Map;

public class AuthActivityProcessor {
    private static final Map<String, AuthContext> CONTEXTS = new HashMap<String, AuthContext>();

    public static synchronized void register(String activityClassName, AuthContext context) {
        CONTEXTS.put(activityClassName, context);
    }

    public static synchronized AuthContext findAuthContext(String activityClassName) {
        return CONTEXTS.get(activityClassName);
    }
}
