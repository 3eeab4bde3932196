/*
 * The test starts MainActivity, calls its recordvideo5 handler directly, and builds
 * XianyuVideoDetailActivity from the intent that handler started. The detail screen's first
 * content child must be a VideoView playing the intent's videoUrl extra. Controllers passed
 * through keep are paused, stopped and destroyed in tearDown.
 */
package com.taobao.taorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The recorder's main screen opens the detail screen on its URL, and that screen plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {
    /**
     * The controllers are kept in the order they were created.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // the screens go as the app leaves them, each removing its callbacks
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playFromUrlOpensTheDetailScreenOnThatUrl() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // The click handler is called with a null view.
        main.recordvideo5(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XianyuVideoDetailActivity.class.getName(), next.getComponent().getClassName());

        XianyuVideoDetailActivity detail = keep(Robolectric.buildActivity(XianyuVideoDetailActivity.class, next).setup()).get();
        assertFalse(detail.isFinishing());
        VideoView video = (VideoView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The extra is read as a CharSequence and turned into a string before it is compared with
        // the VideoView's path.
        assertEquals(next.getExtras().getCharSequence("videoUrl").toString(), shadowOf(video).getVideoPath());
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }
}
