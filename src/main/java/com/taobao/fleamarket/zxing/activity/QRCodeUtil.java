/*
 * Opens the QR scanning activity, draws a text as a square QR image of the given size into an
 * ImageView, and checks scanned codes.
 */
package com.taobao.fleamarket.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taobao.fleamarket.zxing.encoding.EncodingHandler;

public class QRCodeUtil {
	public static void toReadQR(Context context){
		Intent intent=new Intent();
		intent.setClass(context, QrCaptureActivity.class);  
		// With CLEAR_TOP, if a scanner activity is already in the task, the activities above it
		// are closed instead of starting a second scanner.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	public static boolean toCreateQR(String string,ImageView qr,int widthAndHeight){
	    boolean result = false;
		try{
			Bitmap bitmap = EncodingHandler.createQRCode(string,widthAndHeight);
			qr.setImageBitmap(bitmap);
            result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
        return result;
	}
	public static boolean isExpressCode(String code){
	    // every code is accepted
	    return true;
	}
}
