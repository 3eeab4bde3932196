package com.alibaba.poplayer.utils;

import android.graphics.Paint;
import android.view.View;

/**
 * Web view calls that older platforms lack.
 */
public class WebViewCompat {

    public static void setLayerType(View webView, int layerType, Paint paint) {
        if (webView != null) {
            webView.setLayerType(layerType, paint);
        }
    }
}
