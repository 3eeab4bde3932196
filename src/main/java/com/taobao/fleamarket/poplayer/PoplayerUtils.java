/*
 * Forwards a link to PopLayer as a local broadcast, but only when a PopLayer instance exists and
 * the link starts with "poplayer"; otherwise nothing is sent.
 */
package com.taobao.fleamarket.poplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.poplayer.PopLayer;

public class PoplayerUtils {
    /**
     * 发送poplayer机制协议给本地管理弹窗类
     *
     * @param poplayerLink
     *      poplayer 机制相关协议
     */
    public static void sendBroadcastToPoplayer(Context context, String poplayerLink) {
        PopLayer popLayer = PopLayer.getReference();
        // Once PopLayer exists, a null link throws here, so callers must pass a non-null string.
        if (popLayer != null && poplayerLink.startsWith("poplayer")) {//仅仅处理poplayer协议
            Intent popIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
            popIntent.putExtra("event", poplayerLink);
            popIntent.putExtra("param", poplayerLink);
            LocalBroadcastManager.getInstance(context).sendBroadcast(popIntent);
        }
    }
}
