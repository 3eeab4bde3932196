/*
 * Writes a 400×300 red PNG into the app cache and starts the crop screen on it, asking for a
 * 120×120 output through the intent extras. It then presses rotate and confirm, and decodes the
 * bitmap at the path the screen returns as its result data.
 */
package com.taobao.fleamarket.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen writes the framed part of the (turned) picture at the asked size and hands its file back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageActivityTest {

    @Test
    public void ensureWritesTheCutAtTheOutputSize() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(pic);
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the activity starts, so the whole PNG is on disk when the
        // crop screen reads picPath.
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        intent.putExtra("picPath", pic.getPath());
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        // setup() runs create, start and resume. visible() then makes the window visible before
        // the clicks below.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.rotate_bitmap).performClick();
        activity.findViewById(R.id.cutEnsure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cut = BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
        // Both sides come out at 120 although the source is 400×300, so the written cut is scaled
        // to outputX and outputY rather than kept at the source's size.
        assertEquals(120, cut.getWidth());
        assertEquals(120, cut.getHeight());
    }
}
