package com.taobao.avplayer;

/**
 * Hears what happens to a playing video: start, pause, seek, errors, screen mode and time. Each
 * event is ignored unless the listener overrides it.
 */
public interface IDWVideoPlayerLifecycleListener {

    default void onVideoStart() {
    }

    default void onVideoPause(boolean auto) {
    }

    default void onVideoPlay() {
    }

    default void onVideoSeekTo(int percent) {
    }

    default void onVideoPrepared(Object mediaPlayer) {
    }

    default void onVideoError(Object mediaPlayer, int what, int extra) {
    }

    default void onVideoInfo(Object mediaPlayer, int what, int extra) {
    }

    default void onVideoComplete() {
    }

    default void onVideoClose() {
    }

    default void onVideoFullScreen() {
    }

    default void onVideoNormalScreen() {
    }

    default void onVideoTimeChanged(int currentPosition) {
    }
}
