package com.taobao.fleamarket;

/**
 * App-wide settings; DEBUG follows the build.
 */
public class AppConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
