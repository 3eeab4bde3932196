/*
 * Hosts a Sina Weibo share. On first creation it builds share data from intent extras and starts
 * the share through the share API. When recreated or given a new intent, it passes the Weibo
 * response to the share callback handler, which reports back through onResponse. Both result paths
 * broadcast "share_success" or "share_fail" locally, show a toast on cancel or failure, and
 * finish. After an authorization result, a 500 ms timer finishes the activity unless a response
 * arrives first and cancels it.
 */
package com.taobao.fleamarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.ut.share.ShareApi;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WeiboShareActivity extends Activity implements
		IWeiboHandler.Response {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty, background-less layout is the only content; the window has no title.
		LinearLayout linear = new LinearLayout(this);
		linear.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		linear.setBackgroundDrawable(null);
		setContentView(linear);
		try {
			String bizid = getIntent().getStringExtra("com.ut.share.businessid");
			String title = getIntent().getStringExtra("com.ut.share.title");
			String text = getIntent().getStringExtra("com.ut.share.text");
			String url = getIntent().getStringExtra("com.ut.share.link");
			String imagePath = getIntent().getStringExtra("com.ut.share.imagepath");

			// Defaults to true when the extra is absent.
			boolean needShotenUrl = getIntent().getBooleanExtra("com.ut.share.needshortenurl", true);
			getIntent().getStringExtra("com.ut.share.sourcetype");
			ShareData shareData = new ShareData();
			shareData.setBusinessId(bizid);
			shareData
					.setTitle(title);
			// The title is followed by the text wrapped in '#'; for example, title "Bike" and text
			// "cheap" give "Bike#cheap#".
			shareData.setText(title+"#"+text+"#");
			shareData.setLink(url);
			shareData.setImagePath(imagePath);
			// With no image path the type is set to TEXT; otherwise it keeps ShareData's default
			// type.
			if(TextUtils.isEmpty(imagePath)){
				shareData.setType(ShareData.MessageType.TEXT);
			}
			// Only on first creation, so a recreated activity does not start a second share.
			if (savedInstanceState == null) {
			ShareApi.getInstance().share(WeiboShareActivity.this, SharePlatform.SinaWeibo, shareData, needShotenUrl, new ShareListener() {
				@Override
				public void onResponse(ShareResponse shareResp) {
					Map<String,String> args=new HashMap<>();
					args.put("platform","2");
					switch (shareResp.errorCode) {
						case ERR_SUCCESS:
							args.put("ret", "success");
							LocalBroadcastManager.getInstance(WeiboShareActivity.this).sendBroadcast(new Intent("share_success"));
							break;
						case ERR_CANCEL:
							LocalBroadcastManager.getInstance(WeiboShareActivity.this).sendBroadcast(new Intent("share_fail"));
							Toast.makeText(WeiboShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
							args.put("ret", "cancel");
							break;
						case ERR_FAIL:
							LocalBroadcastManager.getInstance(WeiboShareActivity.this).sendBroadcast(new Intent("share_fail"));
							Toast.makeText(WeiboShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
							args.put("ret", "fail");
							args.put("errorMessage",shareResp.errorMessage);
							break;
						// Broadcasts failure but returns without finishing, so the activity stays
						// open for the later Weibo response.
						case ERR_START:
							LocalBroadcastManager.getInstance(WeiboShareActivity.this).sendBroadcast(new Intent("share_fail"));
							return;
					}
					// Reached for success, cancel, fail and any other error code except ERR_START.
					finish();
				}
			});
			}
			// a Weibo response is only delivered back when the activity is being recreated
			if (savedInstanceState == null) {
				return;
			}
		} catch (RuntimeException e) {
			Toast.makeText(WeiboShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Reached only when savedInstanceState is non-null.
		ShareCallbackHandler.handleWeiboResponse(getIntent(),this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareCallbackHandler.handleWeiboResponse(intent,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareCallbackHandler.weiboAuthorizeCallback(requestCode,resultCode,data);
		// An earlier pending timer is cancelled, so only one 500 ms finish is ever scheduled.
		if (mTimer!=null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// The timer task runs on the timer's own thread; posting through finishHandler
				// makes finish run on the handler's thread.
				finishHandler.sendMessage(msg);
			}
		}, 500);
	}



	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler finishHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) 
				finish();
		}

	};
	private Timer mTimer;


	@Override
	public void onResponse(BaseResponse baseResp) {
		// Cancelled so the pending timer cannot finish the activity again after this response
		// does.
		if (mTimer!= null) {
			mTimer.cancel();
			mTimer = null;
		}
		Map<String,String> args=new HashMap<>();
		args.put("platform","2");
		switch (baseResp.errCode) {
		case 0:
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_success"));
			args.put("ret", "success");
			break;
		case 1:
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_fail"));
			Toast.makeText(WeiboShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
			args.put("ret", "cancel");
			break;
		case 2:
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_fail"));
			// An "auth faild!!!!" message broadcasts failure but returns without a toast and
			// without finishing.
			if (!TextUtils.equals("auth faild!!!!", baseResp.errMsg)) {
				Toast.makeText(WeiboShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				args.put("ret", "fail");
				args.put("errorMessage", baseResp.errMsg);
			} else return;
			break;
		}
		// Unrecognised errCode values also finish the activity.
		finish();
	}

	// release the timer
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending timer task so no finish message is posted after the activity is
		// destroyed.
		if (mTimer!= null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
