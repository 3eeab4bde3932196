/*
 * Receives the WeChat SDK's share result: each incoming intent is handed to ShareCallbackHandler
 * with this activity as the event handler, and onResp turns the error code into a local broadcast
 * and a toast before closing the activity.
 */
package com.taobao.fleamarket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ut.share.ShareCallbackHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareCallbackHandler.handleWeixinResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent, so the response it carries is the
		// one handled.
		setIntent(intent);
		ShareCallbackHandler.handleWeixinResponse(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.error("xxxxxxxx", "onReq");
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Stays empty on success; each failure branch sets its own message and broadcasts
		// share_fail, while ERR_OK broadcasts share_success.
		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_success"));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "\u53d6\u6d88\u5206\u4eab";
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_fail"));
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "\u5206\u4eab\u5931\u8d25";
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_fail"));
			break;
		default:
			result = "\u672a\u77e5\u9519\u8bef";
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_fail"));
			break;
		}

		ToastUtil.show(this, result);
		// The activity is finished after every response, success or not.
		finish();

	}

}
