// Stand-in for the barcode scanner screen: there is no camera scanner here; it ends at once with
// RESULT_CANCELED, so the caller sees "nothing scanned".
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
