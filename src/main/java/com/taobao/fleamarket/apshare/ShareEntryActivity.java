/*
 * Receives the result of a share sent through the Alipay share SDK. Each time an intent arrives,
 * on creation or as a new intent, it goes to ShareCallbackHandler with this activity as the event
 * handler. onResp turns the response's error code into a toast message and a local broadcast, then
 * closes the screen. The window has no title and a transparent layout, so the screen stays out of
 * view.
 */
package com.taobao.fleamarket.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.mm.sdk.openapi.BaseReq;
import com.alipay.mm.sdk.openapi.BaseResp;
import com.alipay.mm.sdk.openapi.IAPAPIEventHandler;
import com.taobao.fleamarket.R;
import com.ut.share.ShareCallbackHandler;

//支付宝分享回调
public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        layout.setBackgroundResource(R.color.transparent);//透明

        this.setContentView(layout);
        ShareCallbackHandler.handleAlipayResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent on the next line return this new intent
        // rather than the one that first created the activity.
        setIntent(intent);
        ShareCallbackHandler.handleAlipayResponse(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LocalBroadcastManager lbm;
        // Only ERR_OK broadcasts "share_success". Cancel, auth denied and any other code all
        // broadcast "share_fail" and differ only in the toast text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(new Intent("share_success"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(new Intent("share_fail"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(new Intent("share_fail"));
                break;
            default:
                result = "未知错误";
                lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(new Intent("share_fail"));
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Finishing right after the toast closes the invisible screen, so control goes back to the
        // screen the share started from.
        this.finish();
    }

}
