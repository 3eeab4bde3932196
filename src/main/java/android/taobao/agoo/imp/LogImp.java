/*
 * Writes log lines to Android's Log at debug, error, info, verbose or warn level, behind one
 * static switch that starts on. Each method prints only when the switch is on and both tag and
 * message are non-null, so a null argument is dropped silently instead of reaching Log.
 */
package android.taobao.agoo.imp;

import android.taobao.agoo.i.ILog;
import android.util.Log;

public class LogImp implements ILog {
    /**
     * Static, so calling setLogSwitcher on the singleton turns output on or off for every caller
     * at once.
     */
    private static boolean isPrintLog = true;
    private static LogImp sInstance = null;

    private LogImp() {
    }

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static LogImp getInstance() {
        if (sInstance == null) {
            sInstance = new LogImp();
        }
        return sInstance;
    }

    public boolean getLogStatus() {
        return isPrintLog;
    }

    public void setLogSwitcher(boolean state) {
        isPrintLog = state;
    }

    @Override
    public void Logd(String tag, String message) {
        if (tag != null && message != null) {
            if (isPrintLog) {
                Log.d(tag, message);
            }
        }
    }

    @Override
    public void Loge(String tag, String message) {
        if (tag != null && message != null) {
            if (isPrintLog) {
                Log.e(tag, message);
            }
        }
    }

    @Override
    public void Logi(String tag, String message) {
        if (tag != null && message != null) {
            if (isPrintLog) {
                Log.i(tag, message);
            }
        }
    }

    @Override
    public void Logv(String tag, String message) {
        if (tag != null && message != null) {
            if (isPrintLog) {
                Log.v(tag, message);
            }
        }
    }

    @Override
    public void Logw(String tag, String message) {
        if (tag != null && message != null) {
            if (isPrintLog) {
                Log.w(tag, message);
            }
        }
    }
}
