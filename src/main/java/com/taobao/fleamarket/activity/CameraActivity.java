/*
 * Launches the system camera to capture an image into the Uri carried as this activity's intent
 * data. Whatever result code and data the camera returns are passed back to this activity's caller
 * before it finishes.
 */
package com.taobao.fleamarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.MediaStore;

public class CameraActivity extends Activity {
	private static final String ALREADY = "Already";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!getIntent().getBooleanExtra(ALREADY,false)){
			// Marks its own intent so a later onCreate that sees the same intent does not start a
			// second capture.
			getIntent().putExtra(ALREADY, true);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getIntent().getData());
			// Asks the camera for portrait orientation through an extra that the camera app may or
			// may not honor.
			intent.putExtra("android.intent.extra.screenOrientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Request code 2 is not checked in onActivityResult, which forwards any result.
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
