package com.taobao.fleamarket.voice.record;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Press-and-hold recording on the voice cell: pressing the record area starts recording into the
 * given file, releasing it keeps the recording, and releasing after sliding out of the area drops
 * it. A recording that reaches the maximum length ends as if released.
 */
public class Record implements View.OnTouchListener, com.taobao.fleamarket.ui.RecordView.RecordListener {

    public interface RecordListener {
        void onComplete(String voicePath, long voiceTime);

        void onCancel();

        void onStart();
    }

    private RecordListener recordListener;
    private String path;
    private String fileName;
    private RecordView recordView;
    private boolean recording;
    private boolean leaved;

    public Record(Context context) {
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /** path must end with a separator: the file is path + fileName. */
    public void setRecord(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public void setHandler(RecordView recordView, View recordLayout) {
        this.recordView = recordView;
        if (recordView != null) {
            recordView.setRecordListener(this);
        }
        if (recordLayout != null) {
            recordLayout.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean out = event.getX() < 0 || event.getY() < 0
                            || event.getX() > v.getWidth() || event.getY() > v.getHeight();
                    if (out != leaved) {
                        leaved = out;
                        if (out) {
                            recordView.onLeaved();
                        } else {
                            recordView.comeOn();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                return false;
        }
    }

    /** The finger left the screen: a recording dragged out of the area is dropped, else kept. */
    public void onUp() {
        if (leaved) {
            cancel();
        } else {
            complete();
        }
    }

    /** The recorder stopped at its maximum length. */
    @Override
    public void onStop() {
        complete();
    }

    private void start() {
        if (recordView == null || recording || path == null || fileName == null) {
            return;
        }
        leaved = false;
        recordView.comeOn();
        recordView.startRecord(path, fileName);
        recording = true;
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    private void complete() {
        if (!recording) {
            return;
        }
        recording = false;
        recordView.endRecord();
        if (recordListener != null) {
            recordListener.onComplete(path + fileName, recordView.getVoiceTime());
        }
    }

    private void cancel() {
        if (!recording) {
            return;
        }
        recording = false;
        recordView.endRecord();
        new File(path + fileName).delete();
        if (recordListener != null) {
            recordListener.onCancel();
        }
    }
}
