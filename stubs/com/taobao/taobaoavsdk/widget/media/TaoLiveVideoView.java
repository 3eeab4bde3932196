package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The live-video player view: hands on to the platform's VideoView and remembers the video's size. */
public class TaoLiveVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnPreparedListener preparedListener;

    public TaoLiveVideoView(Context context) {
        this(context, null);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    /** The caller's listener hears the prepared video after its size is kept. */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Stops playback and drops the video; clearTargetState also forgets a pending start. */
    public void release(boolean clearTargetState) {
        stopPlayback();
        if (clearTargetState) {
            videoWidth = 0;
            videoHeight = 0;
        }
    }
}
