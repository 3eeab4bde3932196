package com.taobao.fleamarket.poplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.poplayer.PopLayer;

/**
 * Raises a pop layer by its "poplayer://" event, with a parameter for the layer's page.
 */
public class PopLayerLauncher {

    public static void launch(Context context, String event, String param) {
        if (context == null || event == null || PopLayer.getReference() == null) {
            return;
        }
        Intent popIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
        popIntent.putExtra("event", event);
        popIntent.putExtra("param", param);
        LocalBroadcastManager.getInstance(context).sendBroadcast(popIntent);
    }
}
