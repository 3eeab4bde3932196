/*
 * Builds its own DefaultVideoView to fill the frame and registers itself as one of that view's
 * lifecycle listeners. Through those events, a start hides the cover and the screen-mode events
 * keep mIsFullScreen current. Play, pause and listener registration pass straight to the video
 * view. Taps on the frame flip mControllerShown and tell the controller state listeners.
 */
package com.taobao.avplayer.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.IDWConfigAdapter;
import com.taobao.avplayer.IDWUserTrackAdapter;
import com.taobao.avplayer.IDWVideoPlayerLifecycleListener;
import com.taobao.avplayer.util.PlayerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The video's frame: the video view, its cover image until the video starts, and the controls
 * that a tap shows or hides (the state listeners draw them).
 */
public class DWContainer extends FrameLayout implements IDWVideoPlayerLifecycleListener {
    public BaseVideoView mVideoView;
    public String mVideoUrl;
    /** The address the player reads through a local cache; none in this build, so it stays empty. */
    public String mProxyUrl;
    /**
     * Set only by the video view's full screen and normal screen events.
     */
    public boolean mIsFullScreen;

    private IDWUserTrackAdapter mUTAdapter;
    private IDWConfigAdapter mConfigAdapter;
    private Map<String, String> mUTParams;
    private int mVideoMode;
    private boolean mLiveOn;
    private ImageView mCoverImg;
    /**
     * False at first, so the first tap shows the controls and the next one hides them.
     */
    private boolean mControllerShown;
    private final List<IPlayerControllerStateListener> mControllerStateListeners = new ArrayList<>();

    public interface IPlayerControllerStateListener {
        void onPlayerControllerShow();

        void onPlayerControllerHide();
    }

    public DWContainer(Context context) {
        super(context);
        // Only the first container sets it, and it stores the application context, so the static
        // field does not keep an activity alive.
        if (PlayerConfig.context == null) {
            PlayerConfig.context = context.getApplicationContext();
        }
        mVideoView = new DefaultVideoView(context);
        // Added first, so views added later, such as the cover image, draw above the video.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.registerIVideoPlayerLifeListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleController();
            }
        });
    }

    private void toggleController() {
        mControllerShown = !mControllerShown;
        // Iterates a copy, so a listener may register another one during the call without breaking
        // the loop; each listener gets the new state.
        for (IPlayerControllerStateListener l : new ArrayList<>(mControllerStateListeners)) {
            if (mControllerShown) {
                l.onPlayerControllerShow();
            } else {
                l.onPlayerControllerHide();
            }
        }
    }

    public void registerPlayerControllerStateListener(IPlayerControllerStateListener listener) {
        // Null and duplicates are ignored.
        if (listener != null && !mControllerStateListeners.contains(listener)) {
            mControllerStateListeners.add(listener);
        }
    }

    public void registerIVideoPlayerLifeListener(IDWVideoPlayerLifecycleListener listener) {
        mVideoView.registerIVideoPlayerLifeListener(listener);
    }

    public void registerSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        mVideoView.registerSurfaceTextureListener(listener);
    }

    public void unregisterSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        mVideoView.unregisterSurfaceTextureListener(listener);
    }

    public void setUTAdapter(IDWUserTrackAdapter utAdapter) {
        mUTAdapter = utAdapter;
    }

    public void setConfigAdapter(IDWConfigAdapter configAdapter) {
        mConfigAdapter = configAdapter;
    }

    public void setUTParams(Map<String, String> utParams) {
        mUTParams = utParams;
    }

    public void setVideoMode(int videoMode) {
        mVideoMode = videoMode;
    }

    /** A live stream (true) or a recorded video. */
    public void setLiveOn(boolean liveOn) {
        mLiveOn = liveOn;
    }

    /** Hands the address to the video view, which opens it once its surface is ready. */
    public void startVideo(String url) {
        mVideoUrl = url;
        // A null or empty url is still stored, but the video view keeps whatever path it had.
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setVideoPath(Uri.parse(url));
        }
    }

    public void playVideo() {
        mVideoView.playVideo();
    }

    public void pauseVideo() {
        // Passes false as the video view's itself flag.
        mVideoView.pauseVideo(false);
    }

    /** Shows the image over the video until the video starts. */
    public void addCoverImg(ImageView imageView) {
        // Removes the previous cover so covers do not pile up; passing null only clears it.
        if (mCoverImg != null) {
            removeView(mCoverImg);
        }
        mCoverImg = imageView;
        if (imageView != null) {
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
        // Lifecycle listeners stay registered on the video view; only the controller listeners are
        // dropped here.
        mVideoView.destroy();
        mControllerStateListeners.clear();
    }

    @Override
    public void onVideoStart() {
        // Hides the cover only on start; a later play leaves its visibility as it is.
        if (mCoverImg != null) {
            mCoverImg.setVisibility(GONE);
        }
    }

    @Override
    public void onVideoFullScreen() {
        mIsFullScreen = true;
    }

    @Override
    public void onVideoNormalScreen() {
        mIsFullScreen = false;
    }
}
