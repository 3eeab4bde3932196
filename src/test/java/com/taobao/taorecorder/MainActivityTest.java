package com.taobao.taorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recorder's main screen opens the detail screen on its URL, and that screen plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {

    @Test
    public void playFromUrlOpensTheDetailScreenOnThatUrl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.recordvideo5(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XianyuVideoDetailActivity.class.getName(), next.getComponent().getClassName());

        XianyuVideoDetailActivity detail = Robolectric.buildActivity(XianyuVideoDetailActivity.class, next).setup().get();
        assertFalse(detail.isFinishing());
        VideoView video = (VideoView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(next.getExtras().getCharSequence("videoUrl").toString(), shadowOf(video).getVideoPath());
    }
}
