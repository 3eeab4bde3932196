package com.taobao.fleamarket.zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taobao.fleamarket.zxing.encoding.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A code chosen from the album is read back as its text; a picture without one gives null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeTest {

    @Test
    public void readsTheCodeInAPictureAndNothingFromAPlainOne() throws Exception {
        Decode decode = new Decode(RuntimeEnvironment.getApplication());
        String code = "fleamarket://item?id=2046";

        assertEquals(code, decode.decode(QrCodeEncoder.createQrCodeBitmap(code, 300)).getText());

        Bitmap plain = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        assertNull(decode.decode(plain));
    }
}
