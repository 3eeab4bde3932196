package com.taobao.fleamarket.util;

import android.content.Context;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.service.FishMediaPlayer;

/**
 * The app's one voice player: plays a clip (downloading it to the voice folder first), stops it
 * and tells its progress; see FishMediaPlayer.
 */
public class MediaPlayer {

    private static MediaPlayer instance;

    private final FishMediaPlayer player;

    private MediaPlayer(Context context) {
        player = new FishMediaPlayer(context, Constants.getVoicePath(context));
    }

    public static synchronized MediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void playAudio(String url) {
        player.play(url);
    }

    public void stopAudio() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** 0 to 1 */
    public float getPlayProgress() {
        return player.getProgress();
    }

    public String getAudioUrl() {
        return player.getVoiceUrl();
    }
}
