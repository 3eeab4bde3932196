// Stand-in for the risk-data SDK's environment check: tells an emulator (or test host) by the
// build's marks.
package com.alipay.rdssecuritysdk.impl;

import android.content.Context;
import android.os.Build;

public class EnvInfoCollector {
    public static boolean isEmulator(Context context) {
        String f = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String m = String.valueOf(Build.MODEL).toLowerCase();
        return f.startsWith("generic") || f.contains("robolectric") || f.contains("emulator")
                || m.contains("sdk") || m.contains("emulator") || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
