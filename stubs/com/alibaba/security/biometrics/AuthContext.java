// Stand-in for the face check SDK: one face check asked for by the app, with its options and the
// callback that hears the outcome.
package com.alibaba.security.biometrics;

import android.os.Bundle;

import com.alibaba.security.biometrics.auth.processor.AuthActivityProcessor;

public class AuthContext {
    public interface AuthCallback {
        void onSuccess(Bundle result);

        void onFailure(int errorCode, Bundle result);
    }

    private final Bundle extras;
    private final AuthCallback callback;

    /** A check to be run by the given screen; the screen finds it through AuthActivityProcessor. */
    public AuthContext(String activityClassName, Bundle extras, AuthCallback callback) {
        this.extras = extras == null ? new Bundle() : extras;
        this.callback = callback;
        AuthActivityProcessor.register(activityClassName, this);
    }

    public Bundle getExtras() {
        return extras;
    }

    public AuthCallback getCallback() {
        return callback;
    }
}
