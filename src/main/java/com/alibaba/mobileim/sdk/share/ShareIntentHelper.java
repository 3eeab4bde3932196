/*
 * Launches a fixed share activity in another app with the caller's content and verifies such
 * requests on the receiving side. sendShare copies the content into an explicit intent and adds
 * the caller's app id, package name, SDK version and a checksum built from the package name and
 * app id. verifyShare recomputes that checksum from a known package name and the intent's app id,
 * and compares the two. Both sides rely on buildCheckSum, hashString and toHex giving the same
 * result for the same input.
 */
package com.alibaba.mobileim.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 第三方应用调起阿里旺旺进行分享的辅助类
 */
public class ShareIntentHelper {
    private static final String TAG = ShareIntentHelper.class.getSimpleName();
    
    /**
     * 调起阿里旺旺进行分享
     * @param appId 阿里旺旺分配给第三方应用的唯一标识
     * @param sdkVersion 本SDK的版本信息
     * @param param 要分享出去的内容
     * @return 是否成功调起
     */
    public static boolean sendShare(Context context, String appId, Bundle param, int sdkVersion){
        boolean result = false;
        // A null context or an empty appId skips the launch, logs a warning and returns false.
        if(context != null && !TextUtils.isEmpty(appId)) {
            Intent intent = new Intent();
            intent.setClassName("com.alibaba.mobileim", "com.alibaba.mobileim.ui.sharereceive.ThridAppShareReceiveActivity");
            if(param != null) {
                // The caller's content is copied first, so the message_* extras written below
                // override any keys of the same name in param.
                intent.putExtras(param);
            }
            String packageName = context.getPackageName();
            intent.putExtra("message_from", appId);
            intent.putExtra("message_packagename", packageName);
            intent.putExtra("message_sdk_version", sdkVersion);
            intent.putExtra("message_check_sum", buildCheckSum(context.getPackageName(), appId));
            // NEW_TASK is added only for a non-Activity context, which Android requires for
            // startActivity from outside an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                result = true;
            } 
            catch (ActivityNotFoundException e) {
                Log.w(TAG, e);
            }
        }
        else {
            Log.w(TAG, "send fail, invalid arguments");
        }
        return result;
    }
    
    /**
     * Returns true only when the intent's checksum is non-empty, its message_from equals appId,
     * and the checksum matches one rebuilt from the given packageName and that app id.
     */
    public static boolean verifyShare(Intent intent, String appId, String packageName) {
        boolean result = false;
        String appId2 = intent.getStringExtra("message_from");
        String checkSum1 = intent.getStringExtra("message_check_sum");
        if(!TextUtils.isEmpty(checkSum1) && TextUtils.equals(appId, appId2) && checkSum1.equals(buildCheckSum(packageName, appId2))){
            result = true;
        }
        return result;
    }
    
    private static String buildCheckSum(String packageName, String appId) {
        StringBuffer sb = new StringBuffer();
        if(packageName != null) {
            sb.append(packageName);
        }
        sb.append(appId);
        // The digest covers packageName followed by appId.
        return hashString(packageName + appId);
    }

    private static final char[] HEX_DIGITS = {};
    
    private static String hashString(String source) {
        // A null source returns null, and so does an unavailable digest algorithm after its stack
        // trace is printed.
        if (source != null) {
            byte[] data = source.getBytes();
            try {
                MessageDigest digest = MessageDigest.getInstance("");
                digest.reset();
                digest.update(data);
                byte[] result = digest.digest();
                return toHex(result);
            } 
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Writes two characters per byte, high nibble first: byte 0x3A looks up HEX_DIGITS[3] and then
     * HEX_DIGITS[10].
     */
    private static String toHex(byte[] b) {
        StringBuilder retval = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            retval.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            retval.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return retval.toString();
    }
}
