/*
 * Registers the two container plugin classes with the plugin manager under the names "Base" and
 * "WVCamera".
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

/** Registers the container's own APIs. */
public class WVAPI {

    public static void setup() {
        WVPluginManager.registerPlugin("Base", WVBase.class);
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
    }
}
