/*
 * Round-trips a URL through the helper that draws a QR code into an image view and then through
 * ZXing's reader. The drawable's bitmap is copied into an ARGB pixel array, binarized and decoded,
 * and the decoded text must equal the input.
 */
package com.taobao.fleamarket.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QR code that the helper puts in an image view reads back as the text it was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeImageHelperTest {

    @Test
    public void qrCodeImageDecodesToTheGivenText() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String code = "fleamarket://item?id=12345";

        // The helper must report success before its drawable is read.
        assertTrue(QrCodeImageHelper.setQrCodeImage(code, view, 300));

        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, read row by row with stride w; a 300 square bitmap, for example,
        // would give 90000 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource turns the pixels into grey levels, and HybridBinarizer thresholds
        // them into the black and white grid that QRCodeReader reads.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(code, new QRCodeReader().decode(binary).getText());
    }
}
