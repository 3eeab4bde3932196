package anet.channel.util;

import android.util.Log;

/**
 * Log of the network channel: a message, a sequence number, then key-value pairs, written to
 * android.util.Log at or above the set level.
 */
public final class ALog {

    /** Levels, lowest first. */
    public static final class Level {
        public static final int V = 0;
        public static final int D = 1;
        public static final int I = 2;
        public static final int W = 3;
        public static final int E = 4;

        private Level() {
        }
    }

    private static final String TAG = "anet";
    private static volatile boolean printLog = true;
    private static volatile boolean useTlog;
    private static volatile int level = Level.I;

    private ALog() {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static boolean isPrintLog(int l) {
        return printLog && l >= level;
    }

    public static boolean isLoggable(int l) {
        return isPrintLog(l);
    }

    private static String format(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
            }
        }
        return sb.toString();
    }

    public static void d(String msg, String seq, Object... kv) {
        if (isPrintLog(Level.D)) {
            Log.d(TAG, format(msg, seq, kv));
        }
    }

    public static void debug(String msg, String seq, Object... kv) {
        d(msg, seq, kv);
    }

    public static void i(String msg, String seq, Object... kv) {
        if (isPrintLog(Level.I)) {
            Log.i(TAG, format(msg, seq, kv));
        }
    }

    public static void w(String msg, String seq, Object... kv) {
        if (isPrintLog(Level.W)) {
            Log.w(TAG, format(msg, seq, kv));
        }
    }

    public static void e(String msg, String seq, Object... kv) {
        if (isPrintLog(Level.E)) {
            Log.e(TAG, format(msg, seq, kv));
        }
    }

    public static void e(String msg, String seq, Throwable t, Object... kv) {
        if (isPrintLog(Level.E)) {
            Log.e(TAG, format(msg, seq, kv), t);
        }
    }

    public static void error(String msg, String seq, Throwable t, Object... kv) {
        e(msg, seq, t, kv);
    }
}
