package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.voice.play.PlayVoiceProgress;

/**
 * The round voice clip player of the item screens: a PlayVoiceProgress inside, also taking the
 * clip's length as the text the item data holds. It holds the player rather than extending it,
 * because the player's views are injected into the fields of its own class only.
 */
public class HoloCircularVoiceProgress extends FrameLayout {

    public interface OnVoiceClickListener extends PlayVoiceProgress.OnVoiceClickListener {
    }

    private final PlayVoiceProgress player;

    public HoloCircularVoiceProgress(Context context) {
        this(context, null);
    }

    public HoloCircularVoiceProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new PlayVoiceProgress(context, attrs);
        player.setId(View.NO_ID);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public HoloCircularVoiceProgress(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void initVoiceView(String voicePath) {
        player.initVoiceView(voicePath);
    }

    public void setVoiceTime(int time) {
        player.setVoiceTime(time);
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

    public void reset() {
        player.reset();
    }

    public void setLock(boolean lock) {
        player.setLock(lock);
    }

    public void setOnVoiceClickListener(PlayVoiceProgress.OnVoiceClickListener onVoiceClickListener) {
        player.setOnVoiceClickListener(onVoiceClickListener);
    }
}
