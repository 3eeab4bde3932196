// Stand-in for the share SDK: hands a share target's answer (an intent with "errCode" and
// "errMsg" extras) to the app's callback activity; an intent without an answer is ignored.
package com.ut.share;

import android.content.Intent;

public class ShareCallbackHandler {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_MSG = "errMsg";

    /** The target the last share went to. */
    public static SharePlatform SHARE_PLATFORM;

    public static void handleWeiboResponse(Intent intent, com.sina.weibo.sdk.api.share.IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        com.sina.weibo.sdk.api.share.BaseResponse resp = new com.sina.weibo.sdk.api.share.BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        handler.onResponse(resp);
    }

    public static void weiboAuthorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public static void handleWeixinResponse(Intent intent, com.tencent.mm.sdk.openapi.IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        com.tencent.mm.sdk.openapi.BaseResp resp = new com.tencent.mm.sdk.openapi.BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_MSG);
        handler.onResp(resp);
    }

    public static void handleAlipayResponse(Intent intent, com.alipay.mm.sdk.openapi.IAPAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        com.alipay.mm.sdk.openapi.BaseResp resp = new com.alipay.mm.sdk.openapi.BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_MSG);
        handler.onResp(resp);
    }
}
