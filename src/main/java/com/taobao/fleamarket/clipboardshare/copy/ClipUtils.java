/*
 * Collects small device and storage helpers. It reads one system property by running the getprop
 * shell command, checks an app-op through a reflective call on AppOpsManager, and keeps four
 * string settings in the default SharedPreferences. Each get/save pair shares one of the key
 * constants declared below, so a value saved by a save method is the one its get method returns.
 */
package com.taobao.fleamarket.clipboardshare.copy;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ClipUtils {

    private static final String TAG = "ClipUtils";

    public static final String LOCAL_PASSWORD_REGEX_KEY = "local_password_regex";
    public static final String LOCAL_PASSWORD_PROCESS_CONTROLLER = "local_password_process_controller";
    public static final String LOCAL_PASSWORD_LOADING_TIME = "local_password_loading_time";
    public static final String LOCAL_PASSWORD_TIMEOUT = "local_password_timeout";

    public static final String PHONE_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * Starts a getprop process and reads only the first line of its output through a 1024-char
     * buffer. An IOException is logged and falls through with str still null. The finally block
     * closes the reader and destroys the process whether or not the read succeeded.
     */
    public static String getSystemProperty() {
        BufferedReader input = null;
        String str = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            str = input.readLine();
            Log.d(TAG,"getSystemProperty : " + str);

        } catch (IOException ex) {
            Log.e("getSystemProperty", ex.getMessage());
        }finally{
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        // A failed start, a process with no output (readLine gives null) and an empty line all map
        // to PHONE_TYPE_UNKNOWN, so callers never receive null or an empty string.
        if(TextUtils.isEmpty(str)){
            str = PHONE_TYPE_UNKNOWN;
        }

        return str;
    }

    /**
     * On API 19 and above this returns whatever checkOp reports for op 24. Below 19 it only tests
     * bit 27 of ApplicationInfo.flags, meaning the mask 1 << 27, which is 134217728.
     */
    @TargetApi(19)
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24); // 24 代表MIUI悬浮窗口,
        } else {
            if ((context.getApplicationInfo().flags & 1 << 27) != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true only when the op's mode equals AppOpsManager.MODE_ALLOWED. Any other mode gives
     * false, and so does below API 19. Any exception also gives false after being logged, such as
     * a missing method, a null manager or a failed cast.
     */
    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = manager.getClass();
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // setAccessible lets invoke go ahead even when the declared checkOp method is not
                // public.
                method.setAccessible(true);
                // The op is checked for the uid from Binder.getCallingUid and this app's package
                // name, and the boxed Integer result is unboxed before the comparison.
                int result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                Log.d(TAG,"checkOp result : " + result);
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.e(TAG, "Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * Returns an empty string when the key was never saved. The other three getters follow the
     * same rule.
     */
    public static String getLocalPasswordRegex(Context context){
        String ret = "";
        ret = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_PASSWORD_REGEX_KEY, ret);
        return ret;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * getter called right after sees the new value.
     */
    public static void savePasswordRegexLocal(Context context , String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_PASSWORD_REGEX_KEY, value).apply();
    }

    public static String getLocalPasswordProcessController(Context context){
        String ret = "";
        ret = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_PASSWORD_PROCESS_CONTROLLER, ret);
        return ret;
    }

    public static void savePasswordProcessControllerLocal(Context context, String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_PASSWORD_PROCESS_CONTROLLER, value).apply();
    }

    public static String getLocalPasswordLoadingTime(Context context){
        String ret = "";
        ret = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_PASSWORD_LOADING_TIME, ret);
        return ret;
    }

    public static void savePasswordLoadingTimeLocal(Context context, String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_PASSWORD_LOADING_TIME, value).apply();
    }

    public static String getLocalPasswordTimeout(Context context){
        String ret = "";
        ret = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_PASSWORD_TIMEOUT, ret);
        return ret;
    }

    public static void savePasswordTimeoutLocal(Context context, String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_PASSWORD_TIMEOUT, value).apply();
    }

}
