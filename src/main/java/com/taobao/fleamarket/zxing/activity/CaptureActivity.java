package com.taobao.fleamarket.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * The barcode scanner that pages open for a result: the code it reads goes back to the caller
 * under "result" instead of being opened.
 */
public class CaptureActivity extends QrCaptureActivity {

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
