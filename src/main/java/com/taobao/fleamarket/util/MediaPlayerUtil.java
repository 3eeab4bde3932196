package com.taobao.fleamarket.util;

import android.media.MediaPlayer;

/**
 * One platform player shared by the voice views, so that starting a clip stops any other: the
 * view that took it last owns it.
 */
public class MediaPlayerUtil {

    private static MediaPlayer player;
    private static Object owner;

    /** The shared player, now owned by owner. */
    public static synchronized MediaPlayer builder(Object newOwner) {
        if (player == null) {
            player = new MediaPlayer();
        } else if (owner != newOwner) {
            stop();
        }
        owner = newOwner;
        return player;
    }

    public static synchronized boolean isMe(Object who) {
        return who != null && who == owner;
    }

    /** Stops whatever plays and makes the player ready for a new clip. */
    public static synchronized void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            } catch (Throwable e) {
                // the player was in no state to stop: it is reset on its next use
            }
        }
    }
}
