package mtopsdk.mtop.intf;

import mtopsdk.mtop.domain.EnvModeEnum;

import java.util.EnumMap;
import java.util.Map;

/**
 * Settings of the gateway client. The gateway's base address is a setting: the system property
 * "mtop.gateway" when set, else what setGatewayUrl gave for the current environment (or for all),
 * else http://127.0.0.1:8900/ on this machine.
 */
public final class MtopSetting {

    public static final String GATEWAY_PROPERTY = "mtop.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8900/";

    private static String appVersion;
    private static String appKey;
    private static String gatewayUrl;
    private static final Map<EnvModeEnum, String> ENV_URLS = new EnumMap<EnvModeEnum, String>(EnvModeEnum.class);

    private MtopSetting() {
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static synchronized void setGatewayUrl(String url) {
        gatewayUrl = url;
    }

    public static synchronized void setGatewayUrl(EnvModeEnum env, String url) {
        ENV_URLS.put(env, url);
    }

    /** The base address for env, always ending with '/'. */
    public static synchronized String getGatewayUrl(EnvModeEnum env) {
        String url = System.getProperty(GATEWAY_PROPERTY);
        if (url == null || url.length() == 0) {
            url = env == null ? null : ENV_URLS.get(env);
        }
        if (url == null || url.length() == 0) {
            url = gatewayUrl;
        }
        if (url == null || url.length() == 0) {
            url = DEFAULT_GATEWAY;
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
