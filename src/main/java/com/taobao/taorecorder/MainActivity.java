/*
 * Test screen for the recorder, with button handlers that open recording or playback activities
 * with different extras. onCreate registers resultReceiver with LocalBroadcastManager for the
 * success and error actions, and onDestroy unregisters it. A success broadcast stores videoPath
 * and coverPath and shows them. recordvideo4 later passes videoPath to the local-playback
 * activity. recordvideo3 writes both first-guide flags to shared preferences.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity {

	private String videoPath;
	private String coverPath;
	private TextView statusText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.taorecorder_activity_main);
		statusText = (TextView)findViewById(AppResources.IdRes.tv_filepath);
		statusText.setText("heihei");
		registerResultReceiver();
	}

	@Override
	protected void onDestroy() {
		// Must unregister the same receiver object that registerResultReceiver added, on the same
		// application-context manager.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	
	/**
	 * Passes no extras, unlike the other recording buttons, and applies a slide-in-from-left
	 * transition.
	 */
	public void recordvideo0(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		startActivity(intent);	
		overridePendingTransition(AppResources.anim.taorecorder_push_left_in, AppResources.anim.taorecorder_push_left_out);
	}
	
	// 9s limit, low quality
	public void recordvideo1(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		// maxDuration is given in milliseconds: 9 * 1000 = 9000.
		bundle.putInt("maxDuration", 9 * 1000);
		bundle.putCharSequence("quality", "low");
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	
	// 60s limit
	public void recordvideo2(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		// 60 * 1000 = 60000 ms; no quality extra is set here.
		bundle.putInt("maxDuration", 60 * 1000);
		intent.putExtras(bundle);
		startActivity(intent);	
	}	
	
	// mark the first-use guides as shown
	public void recordvideo3(View v) {
		markGuideShown();
	}	

	// play local file
	public void recordvideo4(View v) {
		Intent intent = new Intent(this, TaoWVPlayRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		// videoPath stays null until a success broadcast arrives, so pressing this first sends a
		// null extra.
		bundle.putCharSequence("videoPath", videoPath);
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	
	// play from url
	public void recordvideo5(View v) {
		// A fixed remote address, passed as the videoUrl extra to the detail screen.
		String videoUrl = "http://vod.example/videos/sample/video.mp4";
		
		Intent intent = new Intent(this, XianyuVideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putCharSequence("videoUrl", videoUrl);
		intent.putExtras(bundle);
		startActivity(intent);	
	}	
	
	// play from xianyu list
	public void recordvideo6(View v) {
		Intent intent = new Intent(this, XianyuVideoScrollActivity.class);
		startActivity(intent);
	}	
	
	private void markGuideShown() {
        // Both keys go into the taorecorder_first_guide preferences file; commit writes them
        // synchronously before returning.
        SharedPreferences preferences = getSharedPreferences("taorecorder_first_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_shortvideo_first_guide", true);
        editor.putBoolean("is_longvideo_first_guide", true);
        editor.commit();
	}
	
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions added in registerResultReceiver reach this receiver, so action
			// matches one of the two branches.
			String action = intent.getAction();
			if (action.equals("com.taobao.taorecorder.action.success_action")) {
				videoPath = intent.getStringExtra("videoPath");
				coverPath = intent.getStringExtra("coverPath");

				// Either extra may be absent, in which case string concatenation prints it as
				// null.
				statusText.setText("videoPath:" + videoPath + "\r\ncoverPath:" + coverPath + "\r\n");

			} else if (action.equals("com.taobao.taorecorder.action.error_action")) {
				String errorcode = intent.getStringExtra("errorCode");
				statusText.setText("errorcode:" + errorcode);
			}

        }
    };

	/**
	 * register receiver for the recorder's success and error broadcasts
	 */
    public void registerResultReceiver(){
        // The application-context LocalBroadcastManager delivers only in-process broadcasts, such
        // as the success broadcast that TaoPlayRecordVideoActivity sends after saving.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.taobao.taorecorder.action.success_action");
        myIntentFilter.addAction("com.taobao.taorecorder.action.error_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(resultReceiver, myIntentFilter);
    }
	
}
