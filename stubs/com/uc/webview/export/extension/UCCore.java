// Stand-in for the UC web engine's loader: there is no UC kernel to load; setup tasks report
// that, and web views use the system WebView.
package com.uc.webview.export.extension;

import com.uc.webview.export.utility.SetupTask;

public class UCCore {
    private static boolean printLog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}
