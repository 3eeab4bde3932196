package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.voice.play.PlayVoiceProgress;

/**
 * The round voice clip player of the item screens: PlayVoiceProgress, also taking the clip's
 * length as the text the item data holds.
 */
public class HoloCircularVoiceProgress extends PlayVoiceProgress {

    public HoloCircularVoiceProgress(Context context) {
        super(context);
    }

    public HoloCircularVoiceProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoloCircularVoiceProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Seconds as text; anything not a number counts as 0. */
    public void setVoiceTime(String time) {
        int seconds = 0;
        try {
            seconds = Integer.parseInt(time.trim());
        } catch (Exception ignored) {
        }
        setVoiceTime(seconds);
    }
}
