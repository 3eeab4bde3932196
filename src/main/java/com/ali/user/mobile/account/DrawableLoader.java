/*
 * Downloads an image from a URL and decodes it into a Drawable in one blocking call. It returns
 * null for empty input or when opening or decoding throws.
 */
package com.ali.user.mobile.account;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DrawableLoader {

    /**
     * 从网络链接获取Drawable对象
     */
    public static Drawable getDrawableFromUrl(String url) {

        // Stays null when the URL is empty, or when the open or the decode throws.
        Drawable drawable = null;

        if (!TextUtils.isEmpty(url)) {
            InputStream in = null;
            try {
                in = new URL(url).openStream();
                drawable = Drawable.createFromStream(in, "");
            } catch (Exception e) {
                e.printStackTrace();
                // On failure it also passes fixed event strings to TBS and AppMonitor, then falls
                // through to return null.
                TBS.d.a("Event_RefreshImgCheckCodeFail", null);
                AppMonitor.a_2.a( "Page_EmailReg","getImgCheckCode",
                        "checkcode_500", "图形验证码获取失败");

            } finally {
                // The stream is closed in finally, so it is released whether decoding succeeds or
                // throws. An error during close is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return drawable;

    }
}
