/*
 * Converts the request's dip to a pixel zoom size on a fixed ladder of sizes, trimming the width
 * first when not on WiFi, and stores the result on the config.
 */
package com.taobao.fleamarket.imageview.subscriber.feature;

import android.content.Context;

import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.util.DensityUtil;

public class ZoomHandler {

    public static void zoomHandler (ImageRequestConfig imageRequestConfig, Context context){

        int dip = imageRequestConfig.getDip();
        String orgUrl = imageRequestConfig.getOrgImageUrl();
        // Skipped when dip is not positive or when '.JPG_' appears, in any case, after the first
        // character of the original URL; a skip leaves any earlier zoom size.
        if ((null == orgUrl || orgUrl.toUpperCase().indexOf(".JPG_") <= 0) && dip > 0) {

            int ret = DensityUtil.dip2px(context, dip);

            // Off WiFi, the width is reduced before snapping. For example, 600 px becomes 500 and
            // snaps to 490, while on WiFi 600 px snaps to 580.
            if (!imageRequestConfig.isWiFiActive()) {
                if (ret > 500) {
                    ret = ret - 100;
                } else if (ret > 400) {
                    ret = ret - 80;
                } else if (ret > 300) {
                    ret = ret - 50;
                }

                if (ret > 1000) {
                    ret = 970;
                }
            }

            // Snaps to the largest ladder value strictly below the width, capped at 970, or to 60
            // when the width is 128 or less. For example, 700 becomes 640 and 640 becomes 600.
            ret = ret > 970 ? 970 : ret > 960 ? 960 : ret > 760 ? 760 : ret > 728 ? 728 :
                    ret > 720 ? 720 : ret > 640 ? 640 : ret > 600 ? 600 : ret > 580 ? 580 :
                            ret > 560 ? 560 : ret > 540 ? 540 : ret > 490 ? 490 :
                                    ret > 468 ? 468 : ret > 360 ? 360 : ret > 336 ? 336 : ret > 320 ? 320 : ret > 315 ? 315 :
                                            ret > 300 ? 300 : ret > 270 ? 270 : ret > 234 ? 234 : ret > 128 ? 128 : 60;

            imageRequestConfig.setZoomSize(String.valueOf(ret));
        }
    }
}
