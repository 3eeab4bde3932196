package android.taobao.windvane.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler whose callback's exceptions are logged instead of ending the process, unless debug
 * mode is on.
 */
public class SafeHandler extends Handler {

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            if (debugMode) {
                throw e;
            }
            TaoLog.e("SafeHandler", "message " + msg.what + " failed: " + e);
        }
    }
}
