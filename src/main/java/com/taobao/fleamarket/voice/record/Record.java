package com.taobao.fleamarket.voice.record;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ActivityUtil;

import java.io.File;

/**
 * Press-and-hold recording of a voice note: pressing the handler view records into the given
 * file, shown in a RecordView; releasing keeps it, releasing after sliding off the button drops it.
 * A recording shorter than a second is dropped with a notice.
 */
public class Record {

    public interface RecordListener {
        void onStart();

        void onComplete(String filePath, long time);

        void onCancel();
    }

    private final Context mContext;
    private RecordView recordView;
    private RecordListener recordListener;
    private String mSavePath, mFileName;
    private boolean recording;
    private boolean isLeave;
    private float top, left, right, bottom;

    public Record(Context context) {
        mContext = context;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /** The file is savePath + fileName (savePath ends with a separator). */
    public void setRecord(String savePath, String fileName) {
        mSavePath = savePath;
        mFileName = fileName;
    }

    /** Recording shows in recordView (a panel of its own when none is given) while handler is held. */
    public void setHandler(RecordView recordView, final View handler) {
        this.recordView = recordView != null ? recordView : new RecordView(mContext);
        if (handler == null) {
            return;
        }
        handler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onDown(event, handler);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (top < y && y < bottom && left < x && x < right) {
                            Record.this.recordView.comeOn();
                            isLeave = false;
                        } else if (!isLeave) {
                            Record.this.recordView.onLeaved();
                            isLeave = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onUp();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void onDown(MotionEvent event, View handler) {
        // The box is the size of the button, centred on the first touch point.
        top = event.getRawY() - handler.getHeight() / 2;
        bottom = event.getRawY() + handler.getHeight() / 2;
        left = event.getRawX() - handler.getWidth() / 2;
        right = event.getRawX() + handler.getWidth() / 2;
        isLeave = false;
        recording = true;
        recordView.startRecord(mSavePath, mFileName, new com.taobao.fleamarket.ui.RecordView.RecordListener() {
            @Override
            public void onStop() {
                onUp();
            }
        });
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    /** Ends the recording when one runs; a second call does nothing. */
    public void onUp() {
        if (!recording) {
            return;
        }
        recording = false;
        long time = recordView.endRecord();
        String path = mSavePath + mFileName;
        if (isLeave) {
            new File(path).delete();
            if (recordListener != null) {
                recordListener.onCancel();
            }
        } else if (time / 1000 > 0) {
            if (recordListener != null) {
                recordListener.onComplete(path, time);
            }
        } else {
            new File(path).delete();
            ActivityUtil.show((Activity) mContext, mContext.getString(R.string.voice_time_too_min), 1000);
            if (recordListener != null) {
                recordListener.onCancel();
            }
        }
    }
}
