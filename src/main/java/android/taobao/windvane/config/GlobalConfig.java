package android.taobao.windvane.config;

/**
 * The web container's settings, filled in by the app when it sets the container up.
 */
public class GlobalConfig {
    public static String ttid;
    public static String imei;
    public static String imsi;
    public static String appKey;
    public static String appSecret;
    /** Base address of the API gateway the container talks to; set from the environment. */
    public static String baseUrl;
    public static EnvEnum env = EnvEnum.ONLINE;
}
