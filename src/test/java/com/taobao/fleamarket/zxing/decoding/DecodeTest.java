package com.taobao.fleamarket.zxing.decoding;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.idleBriefly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.zxing.activity.QrActivity;
import com.taobao.fleamarket.zxing.encoding.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A code chosen from the album is read back as its text; a picture without one gives null. The
 * screen that reads a chosen picture shows the code's text once, and nothing over a screen left.
 */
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

    /** A chosen picture's text is shown once: back on the screen (from the opened link), it is not read and shown again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenPicturesTextIsShownOnceAcrossAReturn() throws Exception {
        ActivityController<QrActivity> screen = Robolectric.buildActivity(QrActivity.class, chosen("Blue teapot 25 yuan", 300)).setup();
        PopupWindow shown = await(DecodeTest::shownPopup);
        assertEquals("Blue teapot 25 yuan", ((TextView) shown.getContentView().findViewById(R.id.qr_alert_desc)).getText().toString());

        screen.pause().stop().restart().start().resume();
        for (int i = 0; i < 40; i++) {
            idleBriefly();
        }
        assertSame(shown, shownPopup());
        screen.pause().stop().destroy();
    }

    /** A picture chosen as a media link that names no file is told unreadable. */
    @Test
    public void aChosenMediaLinkWithoutAFileIsToldUnreadable() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrActivity.class)
                .setData(Uri.parse("content://media/external/images/media/7"));
        ActivityController<QrActivity> screen = Robolectric.buildActivity(QrActivity.class, intent).setup();
        PopupWindow shown = await(DecodeTest::shownPopup);
        assertEquals("无法解析二维码,请选择正确的二维码图片", ((TextView) shown.getContentView().findViewById(R.id.qr_alert_desc)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** Left (back) before its picture is read, the screen shows nothing after. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenLeftBeforeThePictureIsReadShowsNothing() throws Exception {
        ActivityController<QrActivity> screen = Robolectric.buildActivity(QrActivity.class, chosen("Blue teapot 25 yuan", 1200)).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        for (int i = 0; i < 80; i++) {
            idleBriefly();
        }
        assertNull(shownPopup());
    }

    /** The screen that reads the picture, as chosen from the album: a PNG file of the code of the text, of that size. */
    private static Intent chosen(String text, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QrCodeEncoder.createQrCodeBitmap(text, size).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), QrActivity.class).setData(Uri.fromFile(file));
    }

    /** The popup window shown now, or null. */
    private static PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }
}
