/*
 * Process-wide values set and read through static accessors; each field stays null until its
 * setter runs.
 */
package anet.channel;

/**
 * Who the app is at run time: its app key, ttid, device id and the signed-in user.
 */
public class GlobalAppRuntimeInfo {
    /**
     * Volatile, so a value set on one thread is seen by readers on any other; setters check
     * nothing, and passing null clears a value.
     */
    private static volatile String appKey;
    private static volatile String ttid;
    private static volatile String utdid;
    private static volatile String userId;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        GlobalAppRuntimeInfo.appKey = appKey;
    }

    public static String getTtid() {
        return ttid;
    }

    public static void setTtid(String ttid) {
        GlobalAppRuntimeInfo.ttid = ttid;
    }

    public static String getUtdid() {
        return utdid;
    }

    public static void setUtdid(String utdid) {
        GlobalAppRuntimeInfo.utdid = utdid;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        GlobalAppRuntimeInfo.userId = userId;
    }
}
