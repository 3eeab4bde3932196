/*
 * Tests start recorder screens through JobTestHelper, whose finish in tearDown ends them, and
 * setUp first supplies a back camera, the camera feature and mounted storage. showSurface stands
 * in for the window by calling surfaceCreated on the surface's callbacks. hold presses the record
 * button until the time label reaches a given total, and preview taps OK, waits for the play
 * screen's intent, starts it and compares the player's duration with the merged file's.
 * runClockUntil and await come from JobTestHelper and run until their condition holds.
 */
package com.taobao.taorecorder;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** Recording a video: OK under 3 s shows the limit notice; two clips of 3 s in all are merged and the preview opens and plays them for their length, as it does
 * a second recording's one clip of 4 s in the same run. */
@RunWith(RobolectricTestRunner.class)
public class TaoRecordVideoActivityTest {
    private final JobTestHelper job = new JobTestHelper();

    /** The device's part: a back camera and storage. */
    @Before
    public void setUp() {
        // A default CameraInfo has facing 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The camera feature and mounted external storage are set for the recorder before each
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void finishingARecordingOpensThePreviewOnTheMergedClips() throws Exception {
        TaoRecordVideoActivity recorder = (TaoRecordVideoActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), TaoRecordVideoActivity.class));
        showSurface(recorder, R.id.camera_view);
        View record = recorder.findViewById(R.id.iv_Recorderbg);
        TextView time = (TextView) recorder.findViewById(R.id.tv_recordtime);
        // One second is below the 3 s minimum, so OK shows the limit notice instead of opening the
        // preview.
        hold(record, time, 1.0);
        recorder.findViewById(R.id.iv_ok).performClick();
        assertTrue("OK under 3 s shows the limit notice", recorder.findViewById(R.id.iv_notice_recordlimit).isShown());
        // The label shows the total across clips, so holding until 3.0 adds a second clip of about
        // 2 s to the first one.
        hold(record, time, 3.0);
        View done = preview(recorder).findViewById(R.id.tv_previewok);
        // The done button must be shown and laid out with a height, not just present in the
        // layout.
        assertTrue("完成 is there to tap", done.isShown() && done.getHeight() > 0);

        // a second recording of another length in the same run previews for its own length
        TaoRecordVideoActivity again = (TaoRecordVideoActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), TaoRecordVideoActivity.class));
        showSurface(again, R.id.camera_view);
        hold(again.findViewById(R.id.iv_Recorderbg), (TextView) again.findViewById(R.id.tv_recordtime), 4.0);
        preview(again);
    }

    @Test
    public void aRecordingThatCannotBePlayedShowsTheErrorInThePreview() throws Exception {
        TaoRecordVideoActivity recorder = (TaoRecordVideoActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), TaoRecordVideoActivity.class));
        showSurface(recorder, R.id.camera_view);
        hold(recorder.findViewById(R.id.iv_Recorderbg), (TextView) recorder.findViewById(R.id.tv_recordtime), 3.0);
        recorder.findViewById(R.id.iv_ok).performClick();
        Intent next = await(() -> shadowOf(recorder).getNextStartedActivity());
        // the device's player fails half a second into the merged clips
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3000, 0);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        // This is registered under the merged file's path before the preview starts, so the
        // preview's player picks it up when it is given that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next.getStringExtra("tempVideoPath")), broken);
        Activity preview = job.start(next);
        showSurface(preview, R.id.sv_video);
        // The clock runs until the player's error has produced a toast.
        runClockUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(preview.getString(R.string.taorecorder_videoerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThreeByFourFrameShowsThePreviewAtItsOwnSize() throws Exception {
        TaoRecordVideoActivity recorder = (TaoRecordVideoActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), TaoRecordVideoActivity.class));
        // The frame is laid out at 1080 by 1440, a 3:4 ratio. The camera surface must take exactly
        // that width and height.
        recorder.findViewById(R.id.camera_frame).layout(0, 0, 1080, 1440);
        View surface = recorder.findViewById(R.id.camera_view);
        assertEquals(1080, surface.getLayoutParams().width);
        assertEquals(1440, surface.getLayoutParams().height);
    }

    /** Taps OK: the clips are merged and the preview opens and plays them for the merged file's length. */
    private Activity preview(Activity recorder) throws Exception {
        recorder.findViewById(R.id.iv_ok).performClick();
        // await returns once the recorder has started the next screen after the merge.
        Intent next = await(() -> shadowOf(recorder).getNextStartedActivity());
        assertEquals(TaoPlayRecordVideoActivity.class.getName(), next.getComponent().getClassName());
        String merged = next.getStringExtra("tempVideoPath");
        assertTrue("the clips are merged", new File(merged).length() > 0);
        Activity preview = job.start(next);
        showSurface(preview, R.id.sv_video); // the merged clips play
        MediaMetadataRetriever file = new MediaMetadataRetriever();
        file.setDataSource(merged);
        // The preview's player is a private field and is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(preview, "mediaPlayer");
        // METADATA_KEY_DURATION returns the file's milliseconds as a string, so the player's
        // duration is converted to a string before comparing.
        assertEquals("played for the file's length", file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), String.valueOf(player.getDuration()));
        return preview;
    }

    /** The window shows the surface: its callbacks hear it is created. */
    private static void showSurface(Activity screen, int id) {
        SurfaceView surface = (SurfaceView) screen.findViewById(id);
        // The callback list is copied first so a callback can add or remove callbacks while the
        // loop is running.
        for (SurfaceHolder.Callback shown : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            shown.surfaceCreated(surface.getHolder());
        }
    }

    /** Holds the record button until the recorder shows the seconds in all. */
    private static void hold(View record, TextView time, double seconds) throws Exception {
        // The event times come from Robolectric's uptime clock, which runClockUntil advances.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only the text before the first space is read as a number. A label starting "3.2 " gives
        // 3.2, which meets a target of 3.0.
        runClockUntil(() -> time.getText().length() > 0 && Double.parseDouble(time.getText().toString().split(" ")[0]) >= seconds);
        // The time is read again because the clock moved forward while the button was held.
        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
