package com.taobao.accs.antibrush;

import android.content.Context;

import mtopsdk.mtop.antiattack.AntiAttackUtil;

/** Sends the answer to a push-channel check code, as the gateway's AntiAttackUtil does. */
public final class AntiBrush {

    private static volatile Boolean lastResult;

    private AntiBrush() {
    }

    public static byte[] parseCheckCodeImageData(Context context, String imageUrl) {
        mtopsdk.mtop.util.Result<byte[]> r = AntiAttackUtil.parseCheckCodeImageData(imageUrl);
        return r.isSuccess() ? r.getModel() : null;
    }

    public static boolean parseCheckCodeValidateResult(Context context, String code, CheckCodeDO checkCode) {
        mtopsdk.mtop.antiattack.CheckCodeDO c = new mtopsdk.mtop.antiattack.CheckCodeDO();
        c.imageUrl = checkCode == null ? null : checkCode.imageUrl;
        c.checkPath = checkCode == null ? null : checkCode.checkPath;
        mtopsdk.mtop.util.Result<Boolean> r = AntiAttackUtil.parseCheckCodeValidateResult(code, c);
        return r.isSuccess() && Boolean.TRUE.equals(r.getModel());
    }

    /** Records how the user's check ended. */
    public static void onResult(Context context, boolean success) {
        lastResult = success;
    }

    public static Boolean getLastResult() {
        return lastResult;
    }
}
