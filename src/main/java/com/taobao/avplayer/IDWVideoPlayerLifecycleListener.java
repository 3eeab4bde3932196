package com.taobao.avplayer;

/**
 * Hears what happens to a playing video: start, pause, seek, errors, screen mode and time.
 */
public interface IDWVideoPlayerLifecycleListener {

    void onVideoStart();

    void onVideoPause(boolean auto);

    void onVideoPlay();

    void onVideoSeekTo(int percent);

    void onVideoPrepared(Object mediaPlayer);

    void onVideoError(Object mediaPlayer, int what, int extra);

    void onVideoInfo(Object mediaPlayer, int what, int extra);

    void onVideoComplete();

    void onVideoClose();

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoTimeChanged(int currentPosition);
}
