/*
 * Gives subclasses a shared play state and two listener lists. The subclass implements the
 * abstract player controls and calls the protected notify methods as its player reports events.
 * Each notify method first sets mPlayState where the event changes it, then calls every lifecycle
 * listener on a copy of the list. notifyVideoStart and notifyVideoPlay also start a ticker that
 * hands getCurrentPosition to the listeners once a second while the state is 1. Surface texture
 * events go to a separate list through the two notifySurfaceTexture methods.
 */
package com.taobao.avplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.taobao.avplayer.IDWVideoPlayerLifecycleListener;
import com.taobao.avplayer.util.MeasureHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view on a TextureView: keeps the play state and tells the registered listeners what
 * the player does; the subclass drives the player.
 * States: 0 idle, 1 playing, 2 paused, 3 error, 4 completed, 5 prepared, 7 destroyed.
 */
public abstract class BaseVideoView extends TextureView {
    /** How often a playing video reports its time. */
    private static final int TIME_INTERVAL = 1000;

    protected Context mContext;
    protected MeasureHelper mMeasureHelper;
    protected Uri mVideoPath;
    protected Surface mSurface;
    /**
     * Written by the notify methods and read by the ticker, which keeps going only while it is 1;
     * it is public, so code outside the view can read it too.
     */
    public int mPlayState;
    /**
     * The positions, sizes and buffer figure below are for the subclass to fill in; this class
     * reads none of them.
     */
    protected int mLastPosition;
    protected int mCurrentPosition;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int mVideoBufferPercent;
    /** The video's frame as the player's surface holder reports it. */
    protected final Rect mSurfaceFrame = new Rect();

    /**
     * Listeners of playback events, in the order they registered, with no duplicates or nulls.
     */
    private final List<IDWVideoPlayerLifecycleListener> mLifecycleListeners = new ArrayList<>();
    /**
     * Hears surface texture events only through the two notifySurfaceTexture methods.
     */
    private final List<SurfaceTextureListener> mSurfaceTextureListeners = new ArrayList<>();

    /**
     * Reports the position once a second. If playback starts at 0 ms, reports come near 1000 and
     * 2000 ms. A pause at 2500 ms sets state 2, so the run near 3000 ms reports nothing and does
     * not post itself again.
     */
    private final Runnable mTimeTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayState == 1) {
                int position = getCurrentPosition();
                for (IDWVideoPlayerLifecycleListener l : new ArrayList<>(mLifecycleListeners)) {
                    l.onVideoTimeChanged(position);
                }
                // Reposts only inside the state check, which is what ends the chain.
                postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    /**
     * Each constructor calls init, which runs before the subclass's own field initializers; values
     * init assigns to fields that have initializers are overwritten afterwards.
     */
    public BaseVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    protected abstract void init();

    public abstract void setVideoPath(Uri uri);

    public abstract void startVideo();

    public abstract void playVideo();

    public abstract void pauseVideo(boolean itself);

    public abstract void seekTo(int position);

    public abstract void closeVideo();

    public abstract void playOnFullScreen();

    public abstract void playOnNormalScreen();

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract void setVolume(float volume);

    public abstract void destroy();

    /**
     * Null and an already registered listener are ignored, so each listener hears each event once.
     */
    public void registerIVideoPlayerLifeListener(IDWVideoPlayerLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void registerSurfaceTextureListener(SurfaceTextureListener listener) {
        if (!mSurfaceTextureListeners.contains(listener)) {
            mSurfaceTextureListeners.add(listener);
        }
    }

    public void unregisterSurfaceTextureListener(SurfaceTextureListener listener) {
        mSurfaceTextureListeners.remove(listener);
    }

    private List<IDWVideoPlayerLifecycleListener> listeners() {
        // A copy, so that a listener may unregister while it is told.
        return new ArrayList<>(mLifecycleListeners);
    }

    /**
     * Sets state 5 before telling listeners, so a listener that reads mPlayState already sees the
     * new state; the other state-setting notify methods keep the same order.
     */
    protected void notifyVideoPrepared(Object mediaPlayer) {
        mPlayState = 5;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoPrepared(mediaPlayer);
        }
    }

    protected void notifyVideoStart() {
        mPlayState = 1;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoStart();
        }
        startTimeTicker();
    }

    protected void notifyVideoPlay() {
        mPlayState = 1;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoPlay();
        }
        startTimeTicker();
    }

    /**
     * State 2 stops the ticker at its next run; the tick already posted is not removed here.
     */
    protected void notifyVideoPause(boolean auto) {
        mPlayState = 2;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoPause(auto);
        }
    }

    /**
     * Seek, info, close and the two screen-mode events leave mPlayState as it was.
     */
    protected void notifyVideoSeekTo(int position) {
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoSeekTo(position);
        }
    }

    protected void notifyVideoComplete() {
        mPlayState = 4;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoComplete();
        }
    }

    protected void notifyVideoError(Object mediaPlayer, int what, int extra) {
        mPlayState = 3;
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoError(mediaPlayer, what, extra);
        }
    }

    protected void notifyVideoInfo(Object mediaPlayer, int what, int extra) {
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoInfo(mediaPlayer, what, extra);
        }
    }

    protected void notifyVideoClose() {
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoClose();
        }
    }

    protected void notifyVideoFullScreen() {
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoFullScreen();
        }
    }

    protected void notifyVideoNormalScreen() {
        for (IDWVideoPlayerLifecycleListener l : listeners()) {
            l.onVideoNormalScreen();
        }
    }

    protected void notifySurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        for (SurfaceTextureListener l : new ArrayList<>(mSurfaceTextureListeners)) {
            l.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    protected void notifySurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        for (SurfaceTextureListener l : new ArrayList<>(mSurfaceTextureListeners)) {
            l.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    /**
     * Removing a pending tick first keeps a single chain; otherwise start followed by play would
     * post two tickers and report twice a second.
     */
    private void startTimeTicker() {
        removeCallbacks(mTimeTicker);
        postDelayed(mTimeTicker, TIME_INTERVAL);
    }
}
