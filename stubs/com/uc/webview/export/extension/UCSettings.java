// Stand-in for the UC web engine's global settings: kept in memory (the system WebView is used).
package com.uc.webview.export.extension;

public class UCSettings {
    private static boolean enableUCVideoViewFullscreen;

    public static void setEnableUCVideoViewFullscreen(boolean enable) {
        enableUCVideoViewFullscreen = enable;
    }

    public static boolean isEnableUCVideoViewFullscreen() {
        return enableUCVideoViewFullscreen;
    }
}
