/*
 * Shared keys, names and flags for the arpc code. isDebug is mutable and is overwritten by
 * ARPC.install, while ACTIVITY_INFO, FLEA_MARKET_FILE_DIR and JAR_FILE_PATH match the names ARPC
 * uses.
 */
package com.taobao.arpc;

public class BundleConstants {

    public static boolean isDebug = true;

    public static final String MAIN_ACTIVITY = "Main-Activity";

    public static final String ACTIVITY_INFO = "ACTIVITY_INFO";

    public static final String BUNDLE_DEX_INFO = "BUNDLE_DEX_INFO";

    public static final String FLEA_MARKET_FILE_DIR = "fleaMarket";

    public static final String ARPC = "arpc";

    public static final String CHARTSET = "UTF-8";

    public static final String BUNDLER_ENCODE_VERSION = "0.001";

    public static final String START_ACTIVITY_TARGET = "_TARGET_ACTIVITY";

    /**
     * Spells "classes.dex" as bytes.
     */
    public static final byte[] dexName = {'c', 'l', 'a', 's', 's', 'e', 's', '.', 'd', 'e', 'x'};

    public static final String JAR_FILE_PATH = "jarFilePath";

}
