/*
 * Builds a recorder over a 100×100 touch area and logs its listener callbacks as a string, then
 * feeds down, move and up events to the area. Releasing at x=50, inside the area, is expected to
 * give onStart then onComplete with the configured file name. Moving to x=150, outside the area,
 * and then releasing is expected to give onCancel and leave no file in the temporary folder.
 */
package com.taobao.fleamarket.voice.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Press and hold records a voice note; releasing keeps it, releasing outside the area drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordTest {

    /**
     * JUnit creates and deletes this folder around each test, so recordings do not carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback log of "start," followed by "complete:<name>" or "cancel", so the whole sequence is
     * checked with a single equals.
     */
    private final StringBuilder events = new StringBuilder();
    private View area;

    private Record newRecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        area = new View(activity);
        // Laid out by hand to 0..100 on both axes, so x=150 falls outside the area without a real
        // layout pass.
        area.layout(0, 0, 100, 100);
        Record record = new Record(activity);
        // The directory path ends with a slash and the file name is passed on its own.
        record.setRecord(folder.getRoot().getPath() + "/", "voice.amr");
        // The area is handed to the recorder, so events dispatched to the area drive the
        // recording.
        record.setHandler(new RecordView(activity), area);
        record.setRecordListener(new Record.RecordListener() {
            @Override
            public void onComplete(String voicePath, long voiceTime) {
                events.append("complete:").append(new File(voicePath).getName());
            }

            @Override
            public void onCancel() {
                events.append("cancel");
            }

            @Override
            public void onStart() {
                events.append("start,");
            }
        });
        return record;
    }

    private void touch(int action, float x) {
        // Both times are 0 and y is fixed at 50, so only x decides whether a touch is inside or
        // outside the area.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    @Test
    public void releaseInsideKeepsTheRecording() {
        newRecord();
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals("start,complete:voice.amr", events.toString());
    }

    @Test
    public void releaseAfterSlidingOutDropsTheFile() {
        newRecord();
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_UP, 150);
        assertEquals("start,cancel", events.toString());
        assertFalse(new File(folder.getRoot(), "voice.amr").exists());
    }
}
