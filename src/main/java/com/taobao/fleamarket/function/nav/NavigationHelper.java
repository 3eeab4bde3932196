/*
 * Every method is a single call to one UrlRouter method, and its result is returned unchanged.
 * Several names therefore share one behaviour: there are url openers, result-returning openers,
 * intent starters, an intent builder, and readers of query and serializable parameters. No method
 * here calls another, so changing one name's target leaves the others as they are.
 */
package com.taobao.fleamarket.function.nav;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Page navigation under the names that the newer screens call; UrlRouter resolves the urls
 * ("fleamarket://host?query" or a web address) and starts the pages.
 */
public class NavigationHelper {

    /**
     * navigate, open and openUrl given a url all call UrlRouter.openUrl, so the boolean each
     * returns is UrlRouter's.
     */
    public static boolean navigate(Context context, String url) {
        return UrlRouter.openUrl(context, url);
    }

    public static void navigate(Context context, Intent intent) {
        UrlRouter.startIntent(context, intent);
    }

    public static boolean open(Context context, String url) {
        return UrlRouter.openUrl(context, url);
    }

    public static boolean openUrl(Context context, String url) {
        return UrlRouter.openUrl(context, url);
    }

    /**
     * The request code comes before the url here, the same order as in navForResult; both call
     * UrlRouter.openUrlForResult.
     */
    public static boolean openUrl(Context context, int requestCode, String url) {
        return UrlRouter.openUrlForResult(context, requestCode, url);
    }

    public static boolean navForResult(Context context, int requestCode, String url) {
        return UrlRouter.openUrlForResult(context, requestCode, url);
    }

    public static void startPage(Context context, Intent intent) {
        UrlRouter.startIntent(context, intent);
    }

    /**
     * This is the only Intent method that passes a request code; navigate(Context, Intent) and
     * startPage start the intent without one.
     */
    public static void startIntent(Context context, int requestCode, Intent intent) {
        UrlRouter.startIntentForResult(context, requestCode, intent);
    }

    /** The page's intent with object carried in its extras. */
    public static Intent buildIntent(String url, Serializable object) {
        // buildPageIntent makes this same UrlRouter call with the same arguments.
        return UrlRouter.buildIntentWithExtra(url, object);
    }

    public static Intent buildPageIntent(String url, Serializable object) {
        return UrlRouter.buildIntentWithExtra(url, object);
    }

    /**
     * getParam, getString, getStringParam and getQueryParameter are four names for
     * UrlRouter.getQueryParam, and each returns its String as is.
     */
    public static String getParam(Intent intent, String key) {
        return UrlRouter.getQueryParam(intent, key);
    }

    public static String getString(Intent intent, String key) {
        return UrlRouter.getQueryParam(intent, key);
    }

    public static String getStringParam(Intent intent, String key) {
        return UrlRouter.getQueryParam(intent, key);
    }

    public static String getQueryParameter(Intent intent, String key) {
        return UrlRouter.getQueryParam(intent, key);
    }

    /**
     * The result stays a boxed Integer as UrlRouter returns it; a caller that unboxes it into an
     * int throws if it is null.
     */
    public static Integer getInt(Intent intent, String key) {
        return UrlRouter.getIntQueryParam(intent, key);
    }

    /**
     * This is the only getter that takes a default, which it passes through to UrlRouter.
     */
    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        return UrlRouter.getBooleanQueryParam(intent, key, defaultValue);
    }

    /**
     * getFrom and getSource both read UrlRouter.getFromParam.
     */
    public static String getFrom(Intent intent) {
        return UrlRouter.getFromParam(intent);
    }

    public static String getSource(Intent intent) {
        return UrlRouter.getFromParam(intent);
    }

    /**
     * getObject, readIntentData, parseParams and parseIntent all forward clazz to
     * UrlRouter.getSerializableParam, so the result comes back typed as T.
     */
    public static <T> T getObject(Intent intent, Class<T> clazz) {
        return UrlRouter.getSerializableParam(intent, clazz);
    }

    public static <T> T readIntentData(Intent intent, Class<T> clazz) {
        return UrlRouter.getSerializableParam(intent, clazz);
    }

    public static <T> T parseParams(Intent intent, Class<T> clazz) {
        return UrlRouter.getSerializableParam(intent, clazz);
    }

    public static <T> T parseIntent(Intent intent, Class<T> clazz) {
        return UrlRouter.getSerializableParam(intent, clazz);
    }

    /**
     * This is the only url opener that carries a Bundle; it calls the three-argument
     * UrlRouter.openUrl.
     */
    public static boolean openUrl(Context context, String url, android.os.Bundle extras) {
        return UrlRouter.openUrl(context, url, extras);
    }
}
