/*
 * Opens the system camera once and passes its result straight back to the caller before closing.
 */
package com.taobao.fleamarket.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照类
 * 
 */
public class CameraActivity extends Activity {

    private final static String ALREADY = "Already";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marking the activity's own intent means a later onCreate on the same intent does not
        // open the camera again.
        if (!getIntent().getBooleanExtra(ALREADY, false)) {
            getIntent().putExtra(ALREADY, true);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The photo is written to the URI the caller passed as this intent's data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getIntent().getData());
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, 2);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data pass through unchanged for any request code, then this activity
        // closes.
        setResult(resultCode, data);
        finish();
    }

}
