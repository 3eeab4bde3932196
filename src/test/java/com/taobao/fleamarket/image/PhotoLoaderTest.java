/*
 * Loads a 400×200 PNG from a temporary file through the PhotoLoader singleton, which must be
 * initialised with the application before displayImage. The display configuration has a bound of
 * 100, and a listener keeps the bitmap that onLoadingComplete returns. The test sleeps and idles
 * the main looper until that bitmap arrives. It then checks the bitmap's size and ratio, and that
 * the bitmap is the one set on the view.
 */
package com.taobao.fleamarket.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A picture of the device shows in its view, scaled down to the bound the screen asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pictureShowsScaledToBound() throws Exception {
        File file = folder.newFile("photo.png");
        // ImageIO writes a plain 400×200 RGB image, with a 2:1 ratio.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Bitmap[] loaded = new Bitmap[1];
        PhotoLoader.getInstance().init(RuntimeEnvironment.getApplication());
        PhotoLoader.getInstance().displayImage(file.getAbsolutePath(), view, new PhotoLoader.SimplePhotoLoadingListener() {
            @Override
            public void onLoadingComplete(String imagePath, View v, Bitmap loadedImage) {
                loaded[0] = loadedImage;
            }
        }, new DisplayPhotoConfiguration.Builder().setBound(100).build());
        // Polls up to 250 × 20 ms, about 5 s, and idles the main looper each time so posted
        // callbacks run.
        for (int i = 0; i < 250 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded[0]);
        // The longer side fits the bound of 100.
        assertTrue(Math.max(loaded[0].getWidth(), loaded[0].getHeight()) <= 100);
        // Integer division: 100×50 gives 2, and so does 100×49, while 100×51 gives 1.
        assertEquals(2, loaded[0].getWidth() / loaded[0].getHeight());
        // The view shows the very bitmap the listener got.
        assertSame(loaded[0], ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
