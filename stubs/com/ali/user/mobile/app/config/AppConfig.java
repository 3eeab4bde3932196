// Stand-in for the login SDK's settings: the debug flag and the account gateway's addresses. The
// gateway is a setting pointing at this machine: the system property "login.gateway" when set,
// else "mtop.gateway", else http://127.0.0.1:8900/; the paths below are added to it.
package com.ali.user.mobile.app.config;

public class AppConfig {
    public static final String GATEWAY_PROPERTY = "login.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8900/";
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** The gateway's base address, ending with '/'. */
    public static String getGateway() {
        String url = System.getProperty(GATEWAY_PROPERTY);
        if (url == null || url.length() == 0) {
            url = System.getProperty("mtop.gateway");
        }
        if (url == null || url.length() == 0) {
            url = DEFAULT_GATEWAY;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String readGWUrl() {
        return getGateway() + "login/gw";
    }

    public static String getMobileGW() {
        return getGateway() + "login/mobilegw";
    }

    public static String readAlipayLoginGWUrl() {
        return getGateway() + "login/alipay";
    }

    public static String readTaobaoLoginGWUrl() {
        return getGateway() + "login/taobao";
    }

    public static String getTbUnitGw() {
        return getGateway() + "login/unit";
    }
}
