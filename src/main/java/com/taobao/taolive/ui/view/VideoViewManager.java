/*
 * Keeps a single TaoLiveVideoView for every room and fans its player callbacks and the room events
 * out to registered status listeners. A room takes the view with getVideoView and adds it to its
 * layout; showFloating remembers that layout and moves the view into a system overlay window, and
 * restoreToRoom puts it back when closeFloating, closeFloatingWindow or a failed overlay brings it
 * home. release drops the player unless it is floating, in which case the view lives on and only
 * the room layout is forgotten.
 */
package com.taobao.taolive.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.utils.TaoLiveLog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Owns the one live video view of the app: hands its player events and the room's events (end,
 * anchor away and back, network) to the status listeners, and moves it into a floating window
 * when the user leaves a room while it plays, and back when the room shows again.
 */
public class VideoViewManager {
    private static final String TAG = "VideoViewManager";

    public interface IOnVideoStatusListener {
        void onSurfaceCreated();

        void onPrepared();

        boolean onError(IMediaPlayer mp, int what, int extra);

        boolean onInfo(IMediaPlayer mp, int what, int extra);

        void onCompletion(IMediaPlayer mp);

        void onEnd();

        void onAnchorLeave();

        void onAnchorBack();

        void onNetworkChange(boolean connect, boolean mobileNetwork);
    }

    /**
     * Created lazily under the class lock by getInstance; every caller shares the same player,
     * flags and listener list.
     */
    private static VideoViewManager sInstance;

    private TaoLiveVideoView mVideoView;
    private final List<IOnVideoStatusListener> mListeners = new ArrayList<IOnVideoStatusListener>();
    private WindowManager.LayoutParams mWindowParams;
    private FloatingVideoView mFloatingView;
    private ViewGroup mRoomParent;
    private Intent mRoomIntent;
    private boolean mFloating;
    private boolean mFloatingClosed;
    private boolean mAnchorLeft;

    public static synchronized VideoViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }

    /**
     * The shared video view, made on first use. A room that opens while the video floats takes it
     * back from the floating window.
     */
    public TaoLiveVideoView getVideoView(Context context) {
        if (context instanceof Activity) {
            // The intent is copied so a tap on the floating window can start this same room again
            // later.
            mRoomIntent = new Intent(((Activity) context).getIntent());
        }
        if (mFloating) {
            // The floating window is torn down without restoreToRoom, because the opening room
            // adds the view to its own layout.
            removeFloatingWindow();
        }
        if (mVideoView == null) {
            // Built on the application context so the view can outlive the activity that asked for
            // it, as it does while floating after its room is released.
            mVideoView = new TaoLiveVideoView(context.getApplicationContext());
            bindPlayerEvents(mVideoView);
        }
        // Detached from any earlier room so the caller can add it without it already having a
        // parent.
        detach(mVideoView);
        mRoomParent = null;
        return mVideoView;
    }

    private void bindPlayerEvents(TaoLiveVideoView view) {
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                for (IOnVideoStatusListener l : listeners()) {
                    l.onSurfaceCreated();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (IOnVideoStatusListener l : listeners()) {
                    l.onPrepared();
                }
            }
        });
        view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean handled = false;
                for (IOnVideoStatusListener l : listeners()) {
                    // Every listener is called, since |= does not short-circuit; the player sees
                    // the error as handled if any one listener returned true. Listeners receive
                    // null for the player argument.
                    handled |= l.onError(null, what, extra);
                }
                return handled;
            }
        });
        view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                boolean handled = false;
                for (IOnVideoStatusListener l : listeners()) {
                    handled |= l.onInfo(null, what, extra);
                }
                return handled;
            }
        });
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (IOnVideoStatusListener l : listeners()) {
                    l.onCompletion(null);
                }
            }
        });
    }

    private synchronized List<IOnVideoStatusListener> listeners() {
        // Dispatch loops iterate this copy, so a listener may add or remove listeners during a
        // callback without disturbing the loop.
        return new ArrayList<IOnVideoStatusListener>(mListeners);
    }

    public synchronized void addStatusListener(IOnVideoStatusListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeStatusListener(IOnVideoStatusListener listener) {
        mListeners.remove(listener);
    }

    public void registerVideoStatusListener(IOnVideoStatusListener listener) {
        addStatusListener(listener);
    }

    public void unregisterVideoStatusListener(IOnVideoStatusListener listener) {
        removeStatusListener(listener);
    }

    public void onLiveEnd() {
        for (IOnVideoStatusListener l : listeners()) {
            l.onEnd();
        }
    }

    public void onAnchorLeave() {
        // Remembered so a floating window opened later starts in the anchor-away state.
        mAnchorLeft = true;
        for (IOnVideoStatusListener l : listeners()) {
            l.onAnchorLeave();
        }
    }

    public void onAnchorBack() {
        mAnchorLeft = false;
        for (IOnVideoStatusListener l : listeners()) {
            l.onAnchorBack();
        }
    }

    public void notifyNetworkChange(boolean connect, boolean mobileNetwork) {
        for (IOnVideoStatusListener l : listeners()) {
            l.onNetworkChange(connect, mobileNetwork);
        }
    }

    public boolean isFloating() {
        return mFloating;
    }

    public boolean isFloatingClosed() {
        return mFloatingClosed;
    }

    /** The floating window's place on the screen, shared with the window while it is dragged. */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        if (mWindowParams == null) {
            // TYPE_APPLICATION_OVERLAY is required for overlays from Android O (API 26); older
            // releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app
            // underneath, and top-left gravity makes x and y count from the screen's top-left
            // corner. The object is built once and reused, so a position set by dragging survives
            // later showFloating calls.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            mWindowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        return mWindowParams;
    }

    /**
     * Moves the video into a floating window over other apps; mode 0 is a live, 1 a replay. A
     * tap on the window opens the room again.
     */
    public void showFloating(final Context context, String roomId, int mode) {
        // With no view, or one already floating, nothing changes.
        if (mVideoView == null || mFloating) {
            return;
        }
        TaoLiveLog.info(TAG, "showFloating room = " + roomId + " mode = " + mode);
        // The room layout is saved before the view moves, so restoreToRoom knows where to put it
        // back.
        mRoomParent = (ViewGroup) mVideoView.getParent();
        FloatingVideoView floatingView = new FloatingVideoView(context, mVideoView);
        floatingView.setType(mode);
        floatingView.setAnchorLeave(mAnchorLeft);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomIntent != null) {
                    Intent intent = new Intent(mRoomIntent);
                    // NEW_TASK lets the start work from a context that is not an activity, and
                    // REORDER_TO_FRONT brings an existing room activity forward instead of
                    // stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        });
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.addView(floatingView, getWindowLayoutParams());
        } catch (RuntimeException e) {
            // no permission to draw over other apps: the video goes back into its room
            TaoLiveLog.info(TAG, "showFloating failed: " + e);
            floatingView.destroy();
            restoreToRoom();
            return;
        }
        // State is set only after addView succeeds, so a failed attempt leaves mFloating false.
        mFloatingView = floatingView;
        mFloating = true;
    }

    /** The room shows again: the video leaves the floating window; play starts it again. */
    public void closeFloating(Context context, boolean play) {
        if (!mFloating) {
            return;
        }
        removeFloatingWindow();
        restoreToRoom();
        // start is called only when the player is not playing, so a running stream is left alone.
        if (play && mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    /** The user closed the floating window: the video stops and no window floats again. */
    public void closeFloatingWindow() {
        removeFloatingWindow();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
        }
        restoreToRoom();
        // Stays true until release clears it, letting callers see through isFloatingClosed that
        // the user dismissed the window.
        mFloatingClosed = true;
    }

    private void removeFloatingWindow() {
        if (mFloatingView != null) {
            mFloatingView.destroy();
            try {
                WindowManager wm = (WindowManager) mFloatingView.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(mFloatingView);
            } catch (RuntimeException e) {
                TaoLiveLog.info(TAG, "removeFloatingWindow: " + e);
            }
            mFloatingView = null;
        }
        // Cleared even when there was no window or removeView threw, so the manager never believes
        // a window is still shown.
        mFloating = false;
    }

    private void restoreToRoom() {
        if (mVideoView != null && mRoomParent != null) {
            detach(mVideoView);
            // Index 0 puts the video beneath the room's other children, filling the layout.
            mRoomParent.addView(mVideoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * The room is gone. A floating video plays on; otherwise the player stops and the next room
     * makes a new one.
     */
    public void release() {
        mFloatingClosed = false;
        if (mFloating) {
            // While floating, the view stays alive in the overlay; only the gone room's layout is
            // forgotten, so a later restore does not add the view to it.
            mRoomParent = null;
            return;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            detach(mVideoView);
            // Nulling the view makes the next getVideoView build a new player and bind its events
            // afresh.
            mVideoView = null;
        }
        mRoomParent = null;
        // Reset so the next room's floating window does not start in the anchor-away state.
        mAnchorLeft = false;
    }
}
