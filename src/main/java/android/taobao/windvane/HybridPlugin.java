package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.stat.UserTrackUtil;
import android.taobao.windvane.util.SafeHandler;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.web.WebAppManager;
import android.text.TextUtils;

/**
 * 这里是Hybrid API的对接类，里面的函数都是对外的。 <br>
 * 业务在使用Hybrid时，可以直接调用 本 类中的函数。<br>
 *
 */
public class HybridPlugin {

    /**
     * 初始化Hybrid码库
     * @param context Application的Context对象
     */
    public static void init(Application context) {
        init(context, null, 0);
    }

    /**
     * 初始化Hybrid码库
     * @param context Application的Context对象
     * @param cacheDir 缓存目录
     * @param mode 缓存模式
     */
    public static void init(Application context, String cacheDir, int mode) {
        init(context, cacheDir, mode, null);
    }

    /**
     * 初始化Hybrid码库
     * @param context Application的Context对象
     * @param cacheDir 缓存目录
     * @param mode 缓存模式
     * @param assertsFile 打入assert目录的webapp的包名，例：res.zip
     */
    public static void init(Application context, String cacheDir, int mode,
            String assertsFile) {
        CacheManager.getInstance().init(context, cacheDir, mode);
        if (assertsFile != null) {
            CacheManager.getInstance().unPackRes(context, assertsFile);
        }
        android.taobao.windvane.security.SecurityManager.getInstance().init(context);
    }

    /**
     * 设置Windvane需要的常量
     * @param imei imei手机号码，每个手机应该不一样，此处该传入手机实际的imei号码。
     * @param imsi 同imei（默认可以传入同样数据）
     * @param appkey 使用Windvane的app所在应用平台的key
     * @param ttid app的ttid，为空时使用默认值
     */
    public static void initParameter(String imei, String imsi, String appkey, String ttid) {
        GlobalConfig.imei = imei;
        GlobalConfig.imsi = imsi;
        GlobalConfig.appKey = appkey;
        if (TextUtils.isEmpty(ttid)) {
            GlobalConfig.ttid = "hybrid@taobao_android_2.4.0";
        } else {
            GlobalConfig.ttid = ttid;
        }
        //设置SafeHandler的模式
        SafeHandler.setDebugMode(false);
        UserTrackUtil.init();
    }

    /**
     * 设置Windvane需要的常量
     * @param imei imei手机号码，每个手机应该不一样，此处该传入手机实际的imei号码。
     * @param imsi 同imei（默认可以传入同样数据）
     * @param appkey 使用Windvane的app所在应用平台的key
     * @param ttid app的ttid，为空时使用默认值
     * @param appSecret 授权给客户端的app密钥
     * @deprecated 请使用 {@link #initParameter(String imei, String imsi, String appkey, String ttid)}来替代
     */
    @Deprecated
    public static void initParameter(String imei, String imsi, String appkey, String ttid,
            String appSecret) {
        initParameter(imei, imsi, appkey, ttid);
        GlobalConfig.appSecret = appSecret;
    }

    /**
     * 打开Windvane框架的LOG，在跟踪Windvane发生的异常时，打开LOG有助于辅助解决问题
     */
    public static void openLog() {
        TaoLog.setLogSwitcher(true);
    }

    private static void initWebApp(Application context) {
        WebAppManager.init(context);
        android.taobao.windvane.security.SecurityManager.getInstance().init(context);
    }

    /**
     * 安装webapp框架
     *
     * @param context Context
     * @param url     安装地址
     * @param handler 回调handler
     */
    public static void install(Context context, String url, Handler handler) {
        WebAppManager.install(context, url, handler);
    }

    private static void installByWebview(Context context, String url, Handler handler) {
        WebAppManager.installByWebview(context, url, handler);
    }

    /**
     * 清理CacheManager的所有缓存
     * @param context
     */
    public static void clearCache(Application context) {
        CacheManager.getInstance().clearCache(context);
    }
}
