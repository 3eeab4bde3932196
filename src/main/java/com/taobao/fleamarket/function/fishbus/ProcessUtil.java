/*
 * Process helpers used by the bus: the application context (found through ActivityThread when none
 * is cached), the current process name, the debuggable flag, and event reporting through TbsUtil.
 * The context and the process name are cached in statics after their first successful lookup.
 * getProcessName caches the name found for whichever context it first receives.
 */
package com.taobao.fleamarket.function.fishbus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.util.Log;

import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TbsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程相关工具：应用上下文、进程名、调试开关、异常上报
 */
public class ProcessUtil {

    private static Context sContext;

    private static String sProcessName;

    public static Context getContext() {
        if (sContext == null) {
            try {
                // Uses the hidden ActivityThread.currentApplication by reflection. On failure it
                // logs and returns null, and the next call tries again.
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                Log.e(FishBus.TAG, "no application context", e);
            }
        }
        return sContext;
    }

    public static String getProcessName(Context context) {
        // Looks for this pid in the running app process list. If the list is missing or has no
        // match, the name falls back to the package name, which makes isMainProcess return true
        // for this process.
        if (sProcessName == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == Process.myPid()) {
                        sProcessName = info.processName;
                    }
                }
            }
            if (sProcessName == null) {
                sProcessName = context.getPackageName();
            }
        }
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        // Example: with package com.x, process com.x is the main process and com.x:push is not.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static boolean isDebug() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String stackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Sends the event through TbsUtil with two properties: the current process name and the given
     * info.
     */
    public static void report(Event event, String info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("process", getProcessName(getContext()));
        params.put("info", info);
        TbsUtil.commitEvent(event, params);
    }
}
