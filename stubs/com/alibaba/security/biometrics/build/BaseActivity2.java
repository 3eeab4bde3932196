// Stand-in for the face check SDK: base of its screens; reports the outcome to the check's
// callback and shows the SDK's dialogs.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;

import java.lang.reflect.Method;

public class BaseActivity2 extends Activity {
    /** The screen's options. */
    public static class Settings {
        private final Bundle options;

        Settings(Bundle options) {
            this.options = options;
        }

        public Bundle getOptions() {
            return options;
        }
    }

    protected AuthContext authContext;
    private boolean reported;

    public Settings getSettings() {
        return new Settings(authContext != null ? authContext.getExtras() : new Bundle());
    }

    protected void onAuthSuccess(Bundle result) {
        if (!reported && authContext != null && authContext.getCallback() != null) {
            reported = true;
            authContext.getCallback().onSuccess(result);
        }
    }

    protected void onAuthFailed(int errorCode, Bundle result) {
        if (!reported && authContext != null && authContext.getCallback() != null) {
            reported = true;
            authContext.getCallback().onFailure(errorCode, result);
        }
    }

    protected void showAlertDialog(int iconId, String title, String message, String okText, DialogInterface.OnClickListener ok,
                                   String cancelText, DialogInterface.OnClickListener cancel, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).setCancelable(cancelable);
        if (iconId > 0) {
            b.setIcon(iconId);
        }
        b.show();
    }

    /** Calls the screen's public static entry point name(screen), as the SDK's listeners do. */
    static void callEntry(Activity screen, String name) {
        try {
            Method m = screen.getClass().getMethod(name, screen.getClass());
            m.invoke(null, screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(screen.getClass().getName() + " has no " + name, e);
        }
    }

    /** Reports a failure and closes the screen. */
    static void fail(BaseActivity2 screen, int errorCode) {
        screen.onAuthFailed(errorCode, null);
        screen.finish();
    }
}
