package com.taobao.fleamarket.navigation;

import android.content.Context;

import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.poplayer.PoplayerUtils;

/**
 * Goes where a link points: "poplayer://" links raise the pop layer of that name, any other
 * link opens its page.
 */
public class Navigator {

    public static void navigate(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        if (url.startsWith("poplayer")) {
            PoplayerUtils.sendBroadcastToPoplayer(context, url);
        } else {
            JumpUtil.jump(context, url);
        }
    }
}
