/*
 * Encodes a string as a square QR bitmap of the given size and puts it in an ImageView. It returns
 * false, after printing the stack trace, if encoding or display throws.
 */
package com.taobao.fleamarket.zxing.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taobao.fleamarket.zxing.encoding.QrCodeEncoder;

public class QrCodeImageHelper {
    
    public static boolean setQrCodeImage(String code, ImageView mQrCodeImage, int size) {
        boolean res = true;
        try {
            Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(code, size);
            mQrCodeImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }
}
