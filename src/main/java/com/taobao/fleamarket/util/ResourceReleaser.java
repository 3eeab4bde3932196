package com.taobao.fleamarket.util;

import android.content.Context;

/**
 * Plays and stops the app's voice clips, releasing the player's hold when stopped; see MediaPlayer.
 */
public class ResourceReleaser {

    private static ResourceReleaser instance;

    private final MediaPlayer player;

    private ResourceReleaser(Context context) {
        player = MediaPlayer.getInstance(context);
    }

    public static synchronized ResourceReleaser getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceReleaser(context);
        }
        return instance;
    }

    public void play(String url) {
        player.playAudio(url);
    }

    public void stop() {
        player.stopAudio();
    }
}
