/*
 * Holds the SDK's process-wide tunables and identity values as static fields that other classes
 * read directly. Most of them are mutable at run time: LWP.destroyForever clears KEEP_ALIVE and
 * AUTO_START_LWPSERVER, and Bootstrap overwrites _VHOST from the extension. Durations are written
 * as millisecond products. The two flow controllers are built from their rates once, when the
 * class loads.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.log.FileLogger;
import com.selrovel.protocol.util.FlowController;
import com.selrovel.protocol.version.VersionInfo;

public class Config {

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = VersionInfo.getVersion();

    /**
     * 唤醒SDK的时间间隔
     */
    public static long ALARM_INTERVAL = 5 * 60 * 1000;

    /**
     * 请求超时时间
     */
    public static long REQUEST_TIMEOUT = 120 * 1000;

    /**
     * 无网络情况下 请求超时时间
     */
    public static long REQUEST_TIMEOUT_NO_NET = 10 * 1000;
    /**
     * Socket 建立链接超时时间
     */
    public static int CONNECT_SOCKET_TIMEOUT = 20 * 1000;

    /**
     * 120 * 1000 = 120000, the same value as REQUEST_TIMEOUT.
     */
    public static long UPLOAD_REQUEST_TIMEOUT = 120 * 1000;

    /**
     * slaver空闲超时时间
     */
    public static long SLAVER_IDLE_TIMEOUT = 5 * 60 * 1000;

    /**
     * slaver ping的周期，默认10秒
     */
    public static long SLAVER_PING_PERIOD = 10 * 1000;

    /**
     * Socket最长读超时，超过就是socketTimeout
     */
    public static int SOCKET_TIMEOUT = 600000;

    /**
     * 10 * 1000 = 10000, in the same millisecond form as the other timeouts.
     */
    public static int VIP_TIMEOUT = 10 * 1000;

    /**
     * 5000, that is 5 seconds if read as milliseconds like its neighbours.
     */
    public static long MAY_DIE_WAIT = 5000;

    public static final int VIP_HISTORY_SIZE = 4;

    /**
     * Format string that Extension.vipServerUri fills in this order: SDK version, vhost,
     * URL-encoded uid, then the extra key=value& pairs.
     */
    public static final String VIP_URI = "http://wkvip.selrovel.com/lws?sdkver=%s&vhost=%s&os=android&uid=%s&%s";

    /**
     * 备份链接发起的时间间隔。
     */
    public static int BACKUP_TIMER = 20 * 1000;

    /**
     * 长链接使用的IO类型。默认 BIO
     */
    public static Connection.IOType IO_TYPE = Connection.IOType.BIO;

    /**
     * LWP.destroyForever sets this to false together with AUTO_START_LWPSERVER.
     */
    public static boolean KEEP_ALIVE = true;

    /**
     * LWPService被销毁后，是否自动重新启动LWPService
     */
    public static boolean AUTO_START_LWPSERVER = true;

    /**
     * 文件日志的日志级别
     */
    public static FileLogger.Level FILE_LOG_LEVEL = FileLogger.Level.INFO;

    /**
     * 文件日志是否打印堆栈
     */
    public static boolean FILE_LOG_PRINT_TRACE = false;

    /**
     * 是否上传日志
     */
    public static boolean UPLOAD_LOG = true;

    public static boolean OPEN_BACKUP = true;

    /**
     * Identity strings start empty; Bootstrap.onCreate replaces _VHOST when an extension is
     * present.
     */
    public static String _INNER_UID = "";

    public static String _UID = "";

    public static String _SID = "";

    public static String _VHOST = "";

    /**
     * Message打包的最大尺寸
     */
    public static int BUNDLE_MAX = 40000;

    /**
     * 日志上传，分割包的尺寸
     */
    public static int UPLOAD_LOG_FRAG = 100 * 1000;

    /**
     * 选用日志上传格式
     */
    public static boolean UPLOAD_SIMPLE_LOG = true;

    /**
     * 默认日志上传格式的版本
     */
    public static int UPLOAD_VERSION = 2;

    /**
     * 5 * 1024 * 1024 = 5242880.
     */
    public static int MAX_LOG_SIZE = 5 * 1024 * 1024;

    /**
     * master最大吞吐量
     */
    public static int MAX_MASTER_RATE = 20;

    /**
     * slaver最大吞吐量
     */
    public static int MAX_SLAVER_RATE = 100;

    /**
     * Built from MAX_MASTER_RATE when the class loads, so later changes to the rate have no effect
     * unless this field is reassigned; it is volatile so that a reassignment is seen by all
     * threads.
     */
    public static volatile FlowController masterFlowController = FlowController.create(MAX_MASTER_RATE);

    public static volatile FlowController slaverFlowController = FlowController.create(MAX_SLAVER_RATE);
}
