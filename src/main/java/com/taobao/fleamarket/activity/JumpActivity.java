/*
 * Trampoline screen that, for a system_message push, forwards its extras to MainActivity and
 * broadcasts the launching intent, then clears the notification and closes itself.
 */
package com.taobao.fleamarket.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;

public class JumpActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.null_view);
		Intent req = getIntent();
		// Any other or missing type skips forwarding and only clears and finishes.
		if (req != null && req.getExtras() != null
				&& StringUtil.isEqual(req.getExtras().getString("type"), "system_message")) {
			Intent intent = new Intent(JumpActivity.this,MainActivity.class);
			// Brings an already running MainActivity to the front instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", "system_message");
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
			
			DefaultNotification defaultNotification = new DefaultNotification("push_activity_jump");
			defaultNotification.setBody(getIntent());
			// Listeners receive the original launching intent as the notification body.
			NotificationCenter.defaultCenter().post(defaultNotification);
		}
		clearNotification();
		finish();
	}
	
	private void clearNotification(){
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the untagged notification with id 0.
		manager.cancel(0);
	}

}
