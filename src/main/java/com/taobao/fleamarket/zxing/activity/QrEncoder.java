package com.taobao.fleamarket.zxing.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taobao.fleamarket.zxing.encoding.QrCodeEncoder;

/**
 * Draws the QR code of a text into an image view and keeps the bitmap as the view's tag, where
 * the QR page's download button takes it to save it to the gallery.
 */
public class QrEncoder {

    public static Boolean encode(String content, ImageView imageView, int size) {
        try {
            Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(content, size);
            imageView.setImageBitmap(bitmap);
            imageView.setTag(bitmap);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
