/*
 * Turns connection events into single pipe-separated lines and hands them to the perf logger. That
 * logger writes stat files once LoggerFactory.initLoggers has run, and logcat before that.
 */
package com.selrovel.protocol.log;

/**
 * Performance lines of the connection, one per event, written to the perf logger as
 * "kind|field|field...".
 */
public class PerfLogger {

    /**
     * Each field is appended in its string form, null as "null". For example, logRpc("/r/x", 120,
     * 512, 200) writes "rpc|/r/x|120|512|200".
     */
    static void log(String kind, Object... fields) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object field : fields) {
            sb.append('|').append(field);
        }
        LoggerFactory.getPerfLogger().i(sb.toString());
    }

    public static void logHead(long start, String network, String vhost, String sdkVersion) {
        log("head", start, network, vhost, sdkVersion);
    }

    public static void logRemoteInfo(String uid, String realIp, String host) {
        log("remote", uid, realIp, host);
    }

    public static void logRpc(String uri, long rt, int size, int status) {
        log("rpc", uri, rt, size, status);
    }

    public static void logConnect(long total, long wait, long socket, boolean reuse, long wtls, boolean success) {
        log("connect", total, wait, socket, reuse, wtls, success);
    }

    public static void logAladdin(long connect, long total, boolean success) {
        log("aladdin", connect, total, success);
    }
}
