package com.taobao.fleamarket.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

/**
 * Makes a square QR code bitmap of a text.
 */
public final class EncodingHandler {

    private EncodingHandler() {
    }

    public static Bitmap createQRCode(String text, int widthAndHeight) throws WriterException {
        return QrCodeEncoder.createQrCodeBitmap(text, widthAndHeight);
    }
}
