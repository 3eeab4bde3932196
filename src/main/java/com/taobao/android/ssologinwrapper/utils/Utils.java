/*
 * Static helpers for the SSO login wrapper. It keeps two public base API URLs that
 * switchEnviroment rewrites through assembleApiUrl, recording the choice in currentEnviroment;
 * until a switch they point at the online host. It also builds three request parameter objects
 * from one raw ISsoRemoteRequestParam, looks up views and drawables by resource name, measures the
 * status bar, reads HTTPS proxy settings and installs a trust manager strategy.
 */
package com.taobao.android.ssologinwrapper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoParam;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;
import com.taobao.android.ssologinwrapper.remote.httpscer.TaoX509TrustManager;
import com.taobao.android.ssologinwrapper.remote.httpscer.X509TrustManagerStrategy;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenParam;

import org.apache.http.HttpHost;

public class Utils {

    private static final String HOST_PRE = "api.pre.example";//pre
    private static final String HOST_TEST = "api.test.example";//test
    private static final String HOST_ONLINE = "api.online.example";

    /**
     * 默认为线上环境
     */
    public static String BASE_API_URL_HTTP = "http://api.online.example/rest/api3.do?";
    public static String BASE_API_URL_HTTPS = "https://api.online.example/rest/api3.do?";

    /**
     * Starts at 1 to match the online URLs above. switchEnviroment only ever stores 1, 2 or 3
     * here.
     */
    public static int currentEnviroment = 1;

    /**
     * 1 线上，2 预发，3 测试，其他值按线上处理
     */
    public static void switchEnviroment(int enviroment_daily_0__pre_1__online_2) {
        // The case values decide the host regardless of the parameter name: 1 is online, 2 is pre,
        // 3 is test.
        switch (enviroment_daily_0__pre_1__online_2) {
            case 1: {
                assembleApiUrl(HOST_ONLINE);
                currentEnviroment = enviroment_daily_0__pre_1__online_2;
                break;
            }
            case 2: {
                assembleApiUrl(HOST_PRE);
                currentEnviroment = enviroment_daily_0__pre_1__online_2;
                break;
            }
            case 3: {
                assembleApiUrl(HOST_TEST);
                currentEnviroment = enviroment_daily_0__pre_1__online_2;
                break;
            }
            // Any other value, such as 0 or 7, falls back to the online host and stores 1, so
            // currentEnviroment always names the host actually in the URLs.
            default: {
                assembleApiUrl(HOST_ONLINE);
                currentEnviroment = 1;
                break;
            }
        }
    }

    private static void assembleApiUrl(String enviroment) {
        BASE_API_URL_HTTP = String.format("http://%s/rest/api3.do?", enviroment);
        BASE_API_URL_HTTPS = String.format("https://%s/rest/api3.do?", enviroment);
    }

    /**
     * Null input yields null. Unlike the other two builders, it passes an empty string in the
     * sixth slot and the app key in the seventh, and it omits apdid and umid token.
     */
    public static GetWhiteListParam createGWLParam(ISsoRemoteRequestParam rawParam) {
        GetWhiteListParam result = null;
        if (rawParam != null) {
            result = new GetWhiteListParam(rawParam.getTtid(), rawParam.getImei(), rawParam.getImsi(),
                    rawParam.getServerTime(), rawParam.getDeviceId(), "", rawParam.getAppKey());
        }
        return result;
    }

    /**
     * Null input yields null; passes the same eight values in the same order as createSVIParam,
     * differing only in the type built.
     */
    public static InvalidSsoTokenParam createIVDParam(ISsoRemoteRequestParam rawParam) {
        InvalidSsoTokenParam result = null;
        if (rawParam != null) {
            result = new InvalidSsoTokenParam(rawParam.getTtid(), rawParam.getImei(), rawParam.getImsi(),
                    rawParam.getServerTime(), rawParam.getDeviceId(), rawParam.getAppKey(), rawParam.getApdid(),
                    rawParam.getUmidToken());
        }
        return result;
    }

    public static GetSsoViewInfoParam createSVIParam(ISsoRemoteRequestParam rawParam) {
        GetSsoViewInfoParam result = null;
        if (rawParam != null) {
            result = new GetSsoViewInfoParam(rawParam.getTtid(), rawParam.getImei(), rawParam.getImsi(),
                    rawParam.getServerTime(), rawParam.getDeviceId(), rawParam.getAppKey(), rawParam.getApdid(),
                    rawParam.getUmidToken());
        }
        return result;
    }

    /**
     * 按 id 名称查找 View
     */
    public static View findViewById(View root, Context ctx, String viewId) {
        // Only a null root is handled; ctx must be non-null. getIdentifier returns 0 when no id of
        // that name exists in the context's package.
        if (root == null) {
            return null;
        }
        View view;
        int id = ctx.getResources().getIdentifier(viewId, "id",
                ctx.getPackageName());
        view = root.findViewById(id);
        return view;
    }

    /**
     * 按资源名称获取 Drawable
     */
    public static Drawable getDrawableById(Context ctx, String resId) {
        // An unknown name gives id 0, and getDrawable then throws Resources.NotFoundException to
        // the caller.
        int id = ctx.getResources().getIdentifier(resId, "drawable",
                ctx.getPackageName());

        return ctx.getResources().getDrawable(id);
    }

    /**
     * For an Activity the top of the visible display frame is the status bar height. It is 0
     * before layout or for a non-Activity context, and that 0 triggers the fallback below; 0 is
     * returned if both fail.
     */
    public static int getStatusBarHeight(Context contextOrActivity) {
        int statusHeight = 0;
        if (contextOrActivity instanceof Activity) {
            Activity acitivity = (Activity) contextOrActivity;
            Rect localRect = new Rect();
            Window localWindow = acitivity.getWindow();
            localWindow.getDecorView().getWindowVisibleDisplayFrame(localRect);
            statusHeight = localRect.top;
        }

        if (statusHeight == 0) {
            try {
                // Reads the integer resource id of status_bar_height from the platform's internal
                // dimen class by reflection, then resolves it to pixels through the caller's
                // resources. Any failure is only printed.
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int status_height = Integer
                        .parseInt(localClass.getField("status_bar_height")
                                .get(localObject).toString());
                statusHeight = contextOrActivity.getResources()
                        .getDimensionPixelSize(status_height);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusHeight;
    }

    public static HttpHost getHttpsProxyInfo(Context context) {
        HttpHost proxy = null;
        // Before Honeycomb a proxy is returned only for an available mobile network, using the
        // system default proxy host and port. Later versions read the https.proxyHost and
        // https.proxyPort system properties. With no proxy the result is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            NetworkInfo activeNetwork = null;
            try {
                ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                activeNetwork = cm.getActiveNetworkInfo();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                String proxyHost = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (proxyHost != null) {
                    proxy = new HttpHost(proxyHost, port);
                }
            }
        } else {
            String httpsproxyhost = System.getProperty("https.proxyHost");
            String proxyport = System.getProperty("https.proxyPort");
            if (!TextUtils.isEmpty(httpsproxyhost)) {
                // The port property must be numeric when the host is set, otherwise
                // NumberFormatException propagates to the caller.
                int port = Integer.parseInt(proxyport);
                proxy = new HttpHost(httpsproxyhost, port);
            }
        }
        return proxy;
    }

    public static void initHTTPSVerifyRelate(Context context) {
        try {
            // Exceptions from building or installing the trust manager are only printed, so
            // callers get no signal about whether it took effect.
            X509TrustManagerStrategy.setX509TrustManager(new TaoX509TrustManager(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
