package com.taobao.fleamarket.function.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.loginbusiness.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.net.URLDecoder;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UrlRouter {

    public static final String SCHEME = "fleamarket://";

    /**
     * Returns true once an intent is resolved and handed to startIntent, even if the page still
     * waits on login; returns false when nothing matches the host and the URL is not http or
     * https.
     */
    public static boolean openUrl(@NotNull Context context, @NotNull String url) {
        if (context == null || url == null) {
            return false;
        }
        boolean ret = false;
        if (url.startsWith(SCHEME) || url.startsWith("http")) {
        } else {
            url = SCHEME.concat(url);
        }

        Intent intent = resolveIntent(context, url);
        if (intent != null) {
            startIntent(context, intent);
            ret = true;
        }
        return ret;
    }

    /**
     * Works like openUrl but starts for a result; a non-Activity context starts nothing yet still
     * returns true.
     */
    public static boolean openUrlForResult(@NotNull Context context, int requestCode, @NotNull String url) {
        if (context == null || url == null) {
            return false;
        }

        boolean ret = false;
        if (url.startsWith(SCHEME) || url.startsWith("http")) {
        } else {
            url = SCHEME.concat(url);
        }

        Intent intent = resolveIntent(context, url);
        if (intent != null) {
            startIntentForResult(context, requestCode, intent);
            ret = true;
        }
        return ret;
    }

    public static void startIntent(@NotNull Context context, @NotNull Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Logged-in users go straight through; otherwise the target class is checked for a login
        // requirement.
        if (!UserLoginInfo.getInstance().isLogin()) {
            if (needsLogin(context, intent)) {
                final Context mContext = context;
                // Only onSuccess is overridden, so the page opens only after a successful login.
                LoginHelper.login(new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        mContext.startActivity(intent);
                    }
                });
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    public static void startIntentForResult(@NotNull final Context context, final int requestCode, @NotNull final Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (!UserLoginInfo.getInstance().isLogin()) {
            if (needsLogin(context, intent)) {
                LoginHelper.login(new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // In every branch, requestCode reaches the target only when context is an
                        // Activity; other contexts start nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        }
                    }
                });
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 在url中,参数idle_data=ext 时, 数据通过intent的extra携带
     */
    public static Intent buildIntentWithExtra(@NotNull String url, @NotNull Serializable object) {
        // Marks the URL with idle_data=ext so that getSerializableParam reads the object from the
        // extra rather than from the query.
        if (url == null) {
            return null;
        }

        if (!url.startsWith(SCHEME)) {
            url = SCHEME.concat(url);
        }
        if (url.indexOf("?") > 0) {
            url = url.concat("&idle_data=ext");
        } else {
            url = url.concat("?idle_data=ext");
        }

        Intent intent = resolveIntent(AppContextHolder.getContext(), url);

        if (object != null && intent != null) {
            intent.putExtra("serialized_key", object);
        }
        return intent;
    }


    /**
     * Returns null when the intent, its data or the key is missing.
     */
    public static String getQueryParam(Intent intent, String key) {
        String value = null;
        try {
            value = intent.getData().getQueryParameter(key);
        } catch (Throwable e) {
        }
        return value;
    }

    public static String getFromParam(Intent intent) {
        String value = null;
        if (intent != null && intent.getData() != null) {
            value = intent.getData().getQueryParameter("_from__");
        }
        return value;
    }

    /**
     * Returns null for a missing or non-numeric value, such as abc or 2147483648.
     */
    public static Integer getIntQueryParam(Intent intent, String key) {
        Integer ret = null;
        try {
            String value = getQueryParam(intent, key);
            if (!StringUtil.isEmpty(value)) {
                ret = Integer.parseInt(value);
            }
        } catch (Throwable e) {
        }
        return ret;
    }


    /**
     * Uses Uri.getBooleanQueryParameter: a present value of false or 0, in any case, gives false
     * and any other value gives true; a missing key or a failure returns defaultValue.
     */
    public static boolean getBooleanQueryParam(Intent intent, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            ret = intent.getData().getBooleanQueryParameter(key, defaultValue);
        } catch (Throwable e) {
        }
        return ret;
    }


    /**
     * With idle_data=ext the object comes from the serialized_key extra; otherwise the whole query
     * is URL-decoded and passed to StringUtil.parseBean. Any failure returns null, and because the
     * cast is unchecked, a wrong type only shows up where the caller uses the result.
     */
    public static <T> T getSerializableParam(Intent intent, Class<T> clazz) {
        try {
            String flagKey = "idle_data";
            String dataKey = "serialized_key";
            String __data_type = intent.getData().getQueryParameter(flagKey);
            if (StringUtil.isEqual(__data_type, "ext")) {
                Bundle bundle = intent.getExtras();
                Serializable value = bundle.getSerializable(dataKey);
                return (T) value;
            } else {
                String query = intent.getData().getEncodedQuery();
                if (query != null) {
                    try {
                        String decodeQuery = URLDecoder.decode(query, "utf-8");
                        if (!(StringUtil.isEmpty(decodeQuery))) {
                            return (T) StringUtil.parseBean(decodeQuery, clazz);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析url得到intent
     *
     * @return intent
     */
    private static Intent resolveIntent(Context context, String url) {
        // The _from__ parameter is added before the host lookup and goes into the intent data.
        Uri uri = Uri.parse(url);
        uri = appendFromParam(context, uri);
        String host = uri.getHost();
        String clazz = NAVConfig.getInstance().getClazz(host);
        Intent intent = null;
        if (StringUtil.isEmpty(clazz)) {
            String scheme = uri.getScheme();
            if (scheme != null && (StringUtil.isEqual(scheme.toLowerCase(), "http") || StringUtil.isEqual(scheme.toLowerCase(), "https"))) {
                // The web intent gets the original url string, so it carries no _from__ parameter.
                intent = WebHybridLauncher.createIntent(context, url, "闲鱼");
            }
        } else {
            // Builds an explicit intent from the custom action and the class name from NAVConfig,
            // inside this app's package.
            intent = new Intent("android.intent.action.idlefish", uri);
            String packageName = context.getPackageName();
            intent.setClassName(packageName, clazz);
        }
        return intent;
    }

    /**
     * Adds _from__ only when the URL lacks it and context is an Activity; for example, a call from
     * ItemDetailActivity appends _from__=itemdetail. Any failure returns the URI unchanged.
     */
    public static Uri appendFromParam(Context context, Uri uri) {
        if (context != null) {
            try {
                if (uri != null) {
                    String key = "_from__";
                    String value = uri.getQueryParameter(key);
                    if (StringUtil.isEmpty(value)) {
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            String clazz = activity.getClass().getSimpleName().replace("Activity", "").toLowerCase();
                            uri = uri.buildUpon().appendQueryParameter(key, clazz).build();
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return uri;
    }

    /**
     * Defaults to true, so a class that cannot be loaded or resolved still triggers login.
     */
    private static boolean needsLogin(Context context, Intent intent) {
        boolean ret = true;
        try {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                String pClazz = componentName.getClassName();
                if (pClazz != null) {
                    Class<?> clazz = context.getClassLoader().loadClass(pClazz);
                    ret = UrlRouter.hasNeedLoginAnnotation(clazz);
                    return ret;
                }
            }

            // Without an explicit component, the first activity that resolves the custom action
            // with this data decides.
            PackageManager pm = context.getPackageManager();
            Intent istart = new Intent("android.intent.action.idlefish", intent.getData());
            List<ResolveInfo> list = pm.queryIntentActivities(istart, PackageManager.MATCH_DEFAULT_ONLY);

            if (list != null && list.size() > 0) {
                ResolveInfo resolveInfo = list.get(0);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    String clazz = resolveInfo.activityInfo.name;
                    Class<?> clz = context.getClassLoader().loadClass(clazz);
                    ret = UrlRouter.hasNeedLoginAnnotation(clz);
                    return ret;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNeedLoginAnnotation(Class<?> clazz) {
        Annotation annotation = clazz.getAnnotation(NeedLogin.class);
        boolean ret = true;
        if (annotation == null) {
            ret = false;
        }
        return ret;
    }

    /**
     * Same resolution as openUrl, with extras added to the page's intent.
     */
    public static boolean openUrl(@NotNull Context context, @NotNull String url, Bundle extras) {
        if (context == null || url == null) {
            return false;
        }
        if (!url.startsWith(SCHEME) && !url.startsWith("http")) {
            url = SCHEME.concat(url);
        }
        Intent intent = resolveIntent(context, url);
        if (intent == null) {
            return false;
        }
        // The extras are put on the resolved intent before startIntent, so they also reach a page
        // that opens after login.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startIntent(context, intent);
        return true;
    }
}
