/*
 * Drives a fresh ClipManager per test through start, update and finish of clips against a maximum
 * and sometimes a minimum duration, and checks the totals, the remaining duration, the min and max
 * flags, and that deleting the last clip also deletes its file.
 */
package com.taobao.taorecorder.view.recordline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The recorder's clip rules: durations add up, the limits hold, and deleting takes the last clip. */
public class ClipManagerTest {

    /**
     * Gives the second clip a real file, so the test can see deleteLastClip remove it from disk;
     * JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static VideoBean clip(String file) {
        VideoBean vb = new VideoBean();
        vb.videoFile = file;
        return vb;
    }

    @Test
    public void clipsAddUpAndLastOneIsDeleted() throws Exception {
        ClipManager mgr = new ClipManager();
        mgr.setMaxDuration(9000);
        mgr.setMinDuration(3000);

        // This path points at no file, so the test only ever checks the file of the second clip.
        mgr.startClip(clip("/nonexistent/a.mp4"));
        mgr.updateCurrentClip(2000);
        assertEquals(2000, mgr.getTotalDuration());
        // The remaining duration stays at 9000 while the 2000 of the open clip is already in the
        // total, so here it counts only finished clips.
        assertEquals(9000, mgr.getRemainingDuration());
        mgr.finishClip();
        // 2000 is below the minimum of 3000.
        assertFalse(mgr.reachedMinDuration());

        File second = tmp.newFile("b.mp4");
        mgr.startClip(clip(second.getPath()));
        mgr.updateCurrentClip(1500);
        mgr.finishClip();
        assertEquals(2, mgr.getClipCount());
        // 2000 + 1500 = 3500 reaches the minimum of 3000, and 9000 - 3500 leaves 5500.
        assertTrue(mgr.reachedMinDuration());
        assertEquals(5500, mgr.getRemainingDuration());

        mgr.deleteLastClip();
        assertEquals(1, mgr.getClipCount());
        assertFalse(second.exists());
        assertEquals("/nonexistent/a.mp4", mgr.getClip(0).videoFile);
        assertEquals(2000, mgr.getTotalDuration());
        // Only the first clip's 2000 is left, below 3000 again.
        assertFalse(mgr.reachedMinDuration());
    }

    @Test
    public void maxDurationIsReachedAndRemainingNeverNegative() {
        ClipManager mgr = new ClipManager();
        mgr.setMaxDuration(3000);
        mgr.startClip(clip("/nonexistent/a.mp4"));
        // 3500 passes the maximum of 3000, yet the remaining duration gives 0 and not -500, and 0
        // counts as short.
        mgr.updateCurrentClip(3500);
        mgr.finishClip();
        assertTrue(mgr.reachedMaxDuration());
        assertEquals(0, mgr.getRemainingDuration());
        assertTrue(mgr.isRemainingShort());
    }
}
