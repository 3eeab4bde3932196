package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static com.taobao.fleamarket.JobTestHelper.texts;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.activity.photo.CameraActivity;
import com.taobao.fleamarket.envconfig.ReleaseEnvProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A camera picture and then an album picture, each cropped and saved, become my avatar on my page; a cancelled crop keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarChangeTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.gateway.seed("[{\"kind\":\"person\",\"userId\":\"7\",\"nick\":\"fish\"}]");
        // the avatar's address is on the server too
        System.setProperty(ReleaseEnvProperties.SERVER_PROPERTY, job.startGateway());
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
        System.clearProperty(ReleaseEnvProperties.SERVER_PROPERTY);
    }

    @Test
    public void croppedCameraAndAlbumPicturesBecomeMyAvatar() throws Exception {
        UserInfoActivity mine = (UserInfoActivity) job.start(UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "fish", "7"));
        View editEntry = mine.findViewById(R.id.user_bar_right_edit);
        waitFor(() -> editEntry.isShown() && editEntry.getHeight() > 0);
        editEntry.performClick();
        Intent editing = started(mine, PersonInfoEditActivity.class);
        PersonInfoEditActivity edit = (PersonInfoEditActivity) job.start(editing);
        View avatarRow = edit.findViewById(R.id.rl_pic);
        waitFor(() -> avatarRow.isShown() && avatarRow.getHeight() > 0);
        List<String> shown = new ArrayList<>();
        texts(edit.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.containsAll(List.of("头像", "性别", "生日", "所在城市", "个人简介", "收货地址", "芝麻信用")));

        // 拍照: the camera writes its picture where it was asked to
        Intent camera = pick(edit, avatarRow, "拍照", CameraActivity.class);
        write(new File(camera.getData().getPath()), Color.RED);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        crop(edit, R.id.save);
        ImageView editorAvatar = (ImageView) edit.findViewById(R.id.iv_pic);
        waitFor(() -> colour(editorAvatar) == Color.RED);

        // 相册: the album hands back its picture (a second later: my avatar's address changes by the second)
        Thread.sleep(1000);
        Intent album = pick(edit, avatarRow, "相册", null);
        File picture = new File(edit.getCacheDir(), "album.png");
        write(picture, Color.BLUE);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(edit, R.id.save);
        waitFor(() -> colour(editorAvatar) == Color.BLUE);

        // a cancelled crop keeps it
        camera = pick(edit, avatarRow, "拍照", CameraActivity.class);
        write(new File(camera.getData().getPath()), Color.GREEN);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        crop(edit, R.id.cancel);

        // back on my page, the new avatar shows
        edit.onBackPressed();
        shadowOf(mine).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ImageView myAvatar = (ImageView) mine.findViewById(R.id.pic);
        waitFor(() -> colour(myAvatar) == Color.BLUE);
        assertEquals(Color.BLUE, colour(editorAvatar));
    }

    /** Taps the avatar row and the source in its dialog; the screen that the source opened. */
    private static Intent pick(Activity edit, View avatarRow, String source, Class<?> screen) {
        avatarRow.performClick();
        idle();
        View choice = shownWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
        assertTrue(source + " is there to tap", choice != null && choice.getHeight() > 0);
        choice.performClick();
        idle();
        return screen != null ? started(edit, screen) : shadowOf(edit).getNextStartedActivity();
    }

    /** The crop screen that the editor opened: once its picture shows, taps the button and hands its answer back. */
    private void crop(Activity edit, int button) throws Exception {
        Intent cropping = started(edit, CropActivity.class);
        CropActivity crop = (CropActivity) job.start(cropping);
        View tap = crop.findViewById(button);
        waitFor(() -> !crop.findViewById(R.id.progress).isShown() && tap.isShown() && tap.getHeight() > 0);
        tap.performClick();
        assertTrue(crop.isFinishing());
        shadowOf(edit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void write(File file, int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour in the middle of the picture that the view shows, or 0. */
    private static int colour(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // the saved crop is a JPEG: each channel near full or none
        return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
    }
}
