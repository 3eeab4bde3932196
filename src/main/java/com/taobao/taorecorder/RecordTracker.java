package com.taobao.taorecorder;

import android.content.Context;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * Tracks the steps of a recording session: 0 open, 1 first clip, 2 minimum reached, 3 clip
 * done, 4 further clip, 5 delete selected, 6 delete done; and the finish.
 */
public class RecordTracker {

    private static final String[] STEPS = {
            "Open", "FirstRecord", "MinDuration", "ClipDone", "Record", "DeleteSelect", "Delete"
    };

    private final int mMode;
    private int mClips;

    public RecordTracker(Context context, int mode) {
        mMode = mode;
    }

    public void track(int step) {
        if (step == 3) {
            mClips++;
        }
        String name = step >= 0 && step < STEPS.length ? STEPS[step] : String.valueOf(step);
        TBS.Adv.ctrlClicked(CT.Button, "Recorder_" + name, "mode=" + mMode);
    }

    public void trackFinish(Context context) {
        TBS.Adv.ctrlClicked(CT.Button, "Recorder_Finish", "mode=" + mMode, "clips=" + mClips);
    }
}
