/*
 * Decides whether a TraceRecord should be traced and forwards records to an optional TraceLog
 * class found by reflection. The class is looked up lazily, on the first write2 or
 * getEagleEyeParams call. After that attempt needInit stays false, so if loading failed both calls
 * do nothing or return null. logRecord turns a valid record into a map and writes it under the
 * MTOP category.
 */
package anetwork.channel.trace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public final class TraceUtils {

    /**
     * Cached reflective handles to static TraceLog methods; null until loaded, or if the lookup
     * failed.
     */
    private static Method writeMethod = null;
    private static Method getEagleEyeParamsMethod = null;
    private static boolean needInit = true;

    private static TraceConfig traceConfig = TraceConfig.getInstance();

    private TraceUtils() {

    }

    public static boolean isValid(TraceRecord traceRecord) {
        return (traceRecord != null && StringUtils.isNotBlank(traceRecord.url));
    }

    public static boolean needTrace(TraceRecord traceRecord) {
        boolean needTrace = false;
        // Tracing must be switched on globally before the record's host-match flag counts.
        if (!traceConfig.isEnabled()) {
            return needTrace;
        }
        needTrace = (traceRecord != null && traceRecord.isMatchHost);
        return needTrace;
    }

    public static boolean isHostTraced(String host) {
        boolean needDump = false;
        // Needs both the dump switch and host membership; a blank host gives false.
        if (traceConfig.isDumpEnabled() && traceConfig.isTraceHost(host)) {
            needDump = true;
        }
        return needDump;
    }

    public static void logRecord(TraceRecord record) {
        // The debug line is written even for an invalid record, before the url check.
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d("ANet.TraceUtils", "[TraceRecord] ---   " + record);
        }
        if (!isValid(record)) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("url", record.url);
        data.put("requestHeaders", record.requestHeaders);
        // Bodies go in as raw byte arrays, and the status code is boxed under the key
        // responseCode.
        data.put("requestBody", record.requestBody);
        data.put("responseCode", record.statusCode);
        data.put("responseHeaders", record.responseHeaders);
        data.put("responseBody", record.responseBody);
        write2("MTOP", data);
    }

    /**
     * write to TraceLog via reflection
     */
    public static void write2(String category, Map<String, Object> content) {
        if (needInit && writeMethod == null) {
            loadTraceLogMethods();
        }
        if (writeMethod != null) {
            try {
                // Static method, so the receiver is null; an invocation failure is logged as a
                // warning, not rethrown.
                writeMethod.invoke(null, category, content);
            } catch (Throwable e) {
                TBSdkLog.w("ANet.TraceUtils", "invoke write(String,Map<String,Object>) error --" + e.toString());
            }
        }
        return;
    }

    /**
     * eagleeye mapping parameters
     */
    public static Map<String, String> getEagleEyeParams() {
        if (needInit && getEagleEyeParamsMethod == null) {
            loadTraceLogMethods();
        }

        Map<String, String> params = null;
        if (getEagleEyeParamsMethod != null) {
            try {
                // The returned map is cast without checking its entry types; an invocation error
                // leaves params null.
                params = (Map<String, String>) getEagleEyeParamsMethod.invoke(null, (Object[]) null);
            } catch (Throwable e) {
                TBSdkLog.w("ANet.TraceUtils", "invoke getEagleEyeParamsMap() error --" + e.toString());
            }
        }
        return params;
    }

    private static void loadTraceLogMethods() {
        ClassLoader appClassLoader = TraceUtils.class.getClassLoader();
        try {
            Class<?> traceLogClass = appClassLoader.loadClass("com.taobao.tao.log.trace.TraceLog");
            if (traceLogClass != null) {
                // If write is found but getEagleEyeParamsMap is not, writeMethod stays set and
                // only the second handle remains null.
                writeMethod = traceLogClass.getDeclaredMethod("write", new Class[]{String.class, Map.class});
                getEagleEyeParamsMethod = traceLogClass.getDeclaredMethod("getEagleEyeParamsMap", (Class[]) null);
            }
        } catch (ClassNotFoundException e) {
            TBSdkLog.w("ANet.TraceUtils", "[getTraceLogMethod]  can't load class [com.taobao.tao.log.trace.TraceLog]");
        } catch (NoSuchMethodException e) {
            TBSdkLog.w("ANet.TraceUtils", "[getTraceLogMethod]  can't get method TraceLog write(String,Map)." + e);
        } catch (Throwable e) {
            TBSdkLog.w("ANet.TraceUtils", "[getTraceLogMethod]  get method TraceLog write(String,Map) error ." + e);
        }
        // Set whatever the outcome, so a failed lookup is not retried.
        needInit = false;
    }
}
