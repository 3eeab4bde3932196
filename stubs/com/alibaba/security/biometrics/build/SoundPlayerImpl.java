// Stand-in for the face check SDK: plays a raw sound resource unless muted.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayerImpl implements SoundPlayer {
    private final Context context;
    private boolean muted;

    public SoundPlayerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void play(int rawResId) {
        if (muted) {
            return;
        }
        MediaPlayer p = MediaPlayer.create(context, rawResId);
        if (p != null) {
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            p.start();
        }
    }
}
