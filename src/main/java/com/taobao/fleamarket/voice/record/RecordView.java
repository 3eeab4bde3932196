package com.taobao.fleamarket.voice.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The recording panel that a screen places in its layout (the publish screen's R.id.record_view).
 * Each recording gets a fresh recorder view (com.taobao.fleamarket.ui.RecordView, which records
 * once and shows the level and the cancel prompt) inside this panel.
 */
public class RecordView extends FrameLayout {

    private com.taobao.fleamarket.ui.RecordView recorder;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts recording into path + fileName; onMaxReached is told when the recorder stops at its longest length. */
    public void startRecord(String path, String fileName, com.taobao.fleamarket.ui.RecordView.RecordListener onMaxReached) {
        removeAllViews();
        recorder = new com.taobao.fleamarket.ui.RecordView(getContext());
        recorder.setRecordListener(onMaxReached);
        addView(recorder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recorder.startRecord(path, fileName);
    }

    /** Ends the recording and gives its length in milliseconds. */
    public long endRecord() {
        recorder.endRecord();
        return recorder.getVoiceTime();
    }

    /** The finger left the record button: releasing now cancels. */
    public void onLeaved() {
        if (recorder != null) {
            recorder.onLeaved();
        }
    }

    /** The finger is back on the record button. */
    public void comeOn() {
        if (recorder != null) {
            recorder.comeOn();
        }
    }
}
