/*
 * Abstract activity contract for hosting barcode scanning: it supplies a handler and a viewfinder
 * view, redraws the viewfinder, and receives a decoded result with its bitmap.
 */
package com.taobao.fleamarket.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.taobao.fleamarket.zxing.view.ViewfinderView;

public abstract class BaseActivity extends Activity {

	public  abstract Handler getHandler();

	public abstract ViewfinderView getViewfinderView();

  public  abstract void handleDecode(Result rawResult, Bitmap barcode) ;
	
	public abstract void drawViewfinder();
}
