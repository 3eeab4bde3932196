// Stand-in for the payment SDK: its settings.
package com.alipay.android.app.helper;

import android.content.Context;

public class MspConfig {
    public static MspConfig create() {
        return new MspConfig();
    }

    /** What the payment pages add to the web view's user agent. */
    public String getSdkUserAgent(Context context) {
        return "(Android " + android.os.Build.VERSION.RELEASE + ") AlipaySDK";
    }
}
