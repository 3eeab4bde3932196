/*
 * Handles the scan bridge action by starting QrCaptureActivity, and answers success as soon as the
 * screen starts, not once a code is read.
 */
package com.taobao.fleamarket.webview.plugin;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.fleamarket.zxing.activity.QrCaptureActivity;

/** Lets a page open the QR code scanner. */
public class WVScanCodePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"scan".equals(action)) {
            return false;
        }
        if (mContext == null) {
            callback.error();
            return true;
        }
        Intent intent = new Intent(mContext, QrCaptureActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start a screen.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        callback.success();
        return true;
    }
}
