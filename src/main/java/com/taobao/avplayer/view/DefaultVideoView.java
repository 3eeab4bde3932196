/*
 * Plays a video URI through an Android MediaPlayer that draws onto the view's SurfaceTexture and
 * reports each playback event to the notify hooks. Registering as the texture listener drives the
 * lifecycle: when the texture becomes available it is wrapped in a Surface and a player is built
 * and prepared asynchronously, onPrepared starts it and resumes any saved position, and texture
 * destruction saves the position and tears everything down. The integer mPlayState gates nearly
 * every call; destroy() sets it to 7, after which the player is left alone. Video size reports
 * flow through an adapter SurfaceHolder into MeasureHelper, which sizes the view in onMeasure.
 */
package com.taobao.avplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.taobao.avplayer.util.Logger;
import com.taobao.avplayer.util.MeasureHelper;
import com.taobao.avplayer.util.PlayerConfig;

/**
 * 播放控件
 */
public class DefaultVideoView extends BaseVideoView implements
                                                    MediaPlayer.OnBufferingUpdateListener,
                                                    MediaPlayer.OnCompletionListener,
                                                    MediaPlayer.OnErrorListener,
                                                    MediaPlayer.OnInfoListener,
                                                    MediaPlayer.OnPreparedListener,
                                                    MediaPlayer.OnVideoSizeChangedListener,
                                                    TextureView.SurfaceTextureListener{
    /**
     * Log tag used by onMeasure and the holder's setFixedSize; other methods log under a literal
     * tag.
     */
    public String mTag        = "DefaultVideoView";

    public DefaultVideoView(Context context) {
        super(context);
    }

    public DefaultVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The helper must exist before the first layout pass, because onMeasure only sets
        // dimensions when it is non-null.
        mMeasureHelper   = new MeasureHelper();
        // 注册SurfaceTexture事件
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 初始化MediaPlayer
     */
    protected void initMediaPlayer() {
        // A path must be set before the texture becomes available, or the availability callback
        // creates no player at all.
        if (mVideoPath == null || mContext == null) {
            return;
        }
        try {
            // A previous player is released and the state reset to 0, so a rebuild from startVideo
            // or a new texture does not keep two native players alive.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                mPlayState   = 0;
            }
            mMediaPlayer    =  new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Reapplies the stored volume, so a setVolume call made before the player existed
            // still takes effect.
            mMediaPlayer.setVolume(mVolume, mVolume);
            // The data source is opened with PlayerConfig.context, not the mContext checked above.
            mMediaPlayer.setDataSource(PlayerConfig.context, mVideoPath);
            // MediaPlayer reads the Surface from the holder's getSurface(), which returns the
            // mSurface wrapped in onSurfaceTextureAvailable.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once and playback continues in onPrepared. Any exception
            // here is only printed, leaving whatever player was assigned.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoPath(Uri uri) {
        // Only stores the URI; the player is built later from onSurfaceTextureAvailable or
        // startVideo.
        mVideoPath       = uri;
    }

    @Override
    public void startVideo() {
        if (PlayerConfig.isDebug()) {
            Logger.info("DefaultVideoView", "startVideo >>> play state:" + mPlayState);
        }
        // Ignored with no player or after destroy(). In state 3 the player is rebuilt instead of
        // started, and the new one starts from onPrepared; notifyVideoStart fires in both
        // branches.
        if (mMediaPlayer == null || mPlayState == 7) {
            return;
        }
        if (mPlayState == 3) {
            initMediaPlayer();
        } else  {
            mMediaPlayer.start();
        }
        notifyVideoStart();
    }

    @Override
    public void playVideo() {
        try {
            if (PlayerConfig.isDebug()) {
                Logger.info("DefaultVideoView", "playVideo >>> play state:" + mPlayState);
            }
            if (mMediaPlayer == null) {
                return;
            }
            // Start is issued only in states 2, 5 and 4; other states do nothing, and exceptions
            // are logged rather than thrown.
            if (mPlayState == 2
                    || mPlayState == 5
                    || mPlayState == 4) {
                mMediaPlayer.start();
                notifyVideoPlay();
            }
        } catch (Exception e) {
            Logger.info("DefaultVideoView", "playVideo >>> " + e.getMessage());
        }
    }

    @Override
    public void pauseVideo(boolean itself) {
        if (PlayerConfig.isDebug()) {
            Logger.info("DefaultVideoView", "pauseVideo >>> play state:" + mPlayState);
        }
        if (mMediaPlayer != null && mPlayState != 7) {
            mMediaPlayer.pause();
            notifyVideoPause(itself);
        }
    }

    @Override
    public void seekTo(int position) {
        // Listeners hear of a seek only when one is actually sent to the player.
        if (mMediaPlayer != null && mPlayState != 7 && mPlayState != 3) {
            mMediaPlayer.seekTo(position);
            notifyVideoSeekTo(position);
        }
    }

    @Override
    public void closeVideo() {
        // Listeners are notified before release, while the player still exists.
        notifyVideoClose();
        destroy();
    }

    @Override
    public void playOnFullScreen() {
        notifyVideoFullScreen();
    }

    @Override
    public void playOnNormalScreen() {
        notifyVideoNormalScreen();
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null && mPlayState != 7) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Acts only in state 1; rewinding to 0 makes the next start play from the beginning.
        if (mPlayState != 1) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
        }
        notifyVideoComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (PlayerConfig.isDebug()) {
            Logger.info("DefaultVideoView", "onError >>> what: " + what + ", extra :" + extra);
        }
        // stop or reset can throw in some player states, so failures are swallowed to make sure
        // the error still reaches listeners. Returning true marks the error handled, so
        // MediaPlayer does not follow it with onCompletion.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        } catch (Exception e) {

        }
        notifyVideoError(mp, what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        notifyVideoInfo(mp, what, extra);
        // Returning false reports the info as not handled by this listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (PlayerConfig.isDebug()) {
            Logger.info("DefaultVideoView", "onPrepared >>> play state:" + mPlayState);
        }
        // Order matters: listeners see the prepared player, playback starts, then the position
        // saved when the texture was destroyed is restored. With mLastPosition 12000, a new
        // texture yields a new player that starts and then seeks to 12000 ms.
        notifyVideoPrepared(mp);
        startVideo();
        if (mLastPosition > 0 && mMediaPlayer != null && mPlayState != 7) {
            seekTo(mLastPosition);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (PlayerConfig.isDebug()) {
            Logger.debug("DefaultVideoView", "onSurfaceTextureAvailable");
        }
        mSurfaceWidth    = width;
        mSurfaceHeight   = height;
        // The Surface must exist before initMediaPlayer, since setDisplay pulls it through the
        // holder.
        mSurface         = new Surface(surfaceTexture);
        initMediaPlayer();
        notifySurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (PlayerConfig.isDebug()) {
            Logger.debug("DefaultVideoView", "onSurfaceTextureSizeChanged >>> width:" + width + "，height:" + height);
        }
        mSurfaceWidth  = width;
        mSurfaceHeight = height;
        // A resize restarts the player only in state 1.
        boolean isValidState = (mPlayState == 1);

        if (mMediaPlayer != null && isValidState) {
            mMediaPlayer.start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (PlayerConfig.isDebug()) {
            Logger.debug("DefaultVideoView", "onSurfaceTextureDestroyed");
        }
        // The position is read before destroy(), because once the state is 7 getCurrentPosition
        // returns only the cached value. Returning true lets TextureView release the texture
        // itself.
        mLastPosition = getCurrentPosition();
        destroy();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        notifySurfaceTextureUpdated(surfaceTexture);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (PlayerConfig.isDebug()) {
            Logger.debug("DefaultVideoView", "onVideoSizeChanged >>> width:" + width + ", height:" + height);
        }
        // Dimensions are re-read from the player instead of the parameters; a 0 width or height is
        // skipped so the layout is not collapsed.
        mVideoWidth      = mp.getVideoWidth();
        mVideoHeight     = mp.getVideoHeight();
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            // Goes through the holder, which compares against the current view size before
            // resizing.
            setFixedSize(mVideoWidth, mVideoHeight);
            requestLayout();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (PlayerConfig.isDebug()) {
            Logger.debug("DefaultVideoView", "onBufferingUpdate >>> percent:" + percent);
        }
        // Only stored in the shared field; no listener is notified here.
        mVideoBufferPercent = percent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is delegated entirely to MeasureHelper, which receives the video size from
        // setVideoSize.
        if (mMeasureHelper != null) {
            mMeasureHelper.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
        }

        if (PlayerConfig.isDebug()) {
            Logger.debug(mTag, "onMeasure >>> mMeasureHelper.getMeasuredWidth() : " + mMeasureHelper.getMeasuredWidth()
                    + ", mMeasureHelper.getMeasuredHeight(): " + mMeasureHelper.getMeasuredHeight());
        }
    }

    public void setVideoSize(int videoWidth , int videoHeight) {
        // Non-positive sizes are dropped, so MeasureHelper never gets a zero dimension.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public int getDuration() {
        // The player is queried only in states 5 and 1; otherwise the last cached value is
        // returned, 0 before any query.
        if ((mPlayState == 5 || mPlayState == 1)&& mMediaPlayer != null) {
            mDuration = mMediaPlayer.getDuration();
            if (PlayerConfig.isDebug()) {
                Logger.debug("DefaultVideoView", "getDuration >>> mMediaPlayer.getDuration()" + mMediaPlayer.getDuration() + ", mDuration: " +  mDuration + ", mPlayState:" + mPlayState);
            }
        }
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        int current = 0;
        // In states 7 and 3 the player is not touched. Writing the result back keeps the last
        // known position available after release.
        if (mPlayState == 7 || mPlayState == 3) {
            current = mCurrentPosition;
        } else {
            current = mMediaPlayer == null ? mCurrentPosition : mMediaPlayer.getCurrentPosition();
        }
        mCurrentPosition = current;
        return current;
    }

    private void setFixedSize(int with, int height) {
        mSurfaceHolder.setFixedSize(with, height);
    }

    @Override
    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null && mPlayState != 7) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void destroy() {
        try {
            // The state is set first so other methods stop using the player even if release
            // throws. Listeners are detached before reset so no callbacks reach this view during
            // teardown.
            mPlayState = 7;
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }

            if (mSurface != null) {
                mSurface.release();
            }
        } catch (Exception e) {

        }
    }

    public MediaPlayer  mMediaPlayer;
    /**
     * Full volume by default; kept so a rebuilt player inherits the last setVolume value.
     */
    private float        mVolume     = 1.0f;
    public  int          mDuration;
    /**
     * Adapts this view's texture Surface to the SurfaceHolder that MediaPlayer.setDisplay expects.
     * Callback, format and canvas methods are no-ops, and lockCanvas returns null.
     */
    private final SurfaceHolder mSurfaceHolder   = new SurfaceHolder() {
        @Override
        public boolean isCreating() {
            // Reports true whenever a Surface has been wrapped, not only while it is being
            // created.
            return mSurface != null;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {

        }

        @Override
        public void setType(int i) {

        }

        @Override
        public void setFixedSize(int width, int height) {
            if (PlayerConfig.isDebug()) {
                Logger.debug(mTag, "setFixedSize >>> width:" + width + ", height:" + height);
            }
            // The arguments are used only to compare with the view's current size; otherwise the
            // stored video dimensions are forwarded to setVideoSize.
            if (DefaultVideoView.this.getWidth() == width && DefaultVideoView.this.getHeight() == height) {
                return;
            }
            setVideoSize(mVideoWidth, mVideoHeight);
        }

        @Override
        public void setSizeFromLayout() {

        }

        @Override
        public void setFormat(int i) {

        }

        @Override
        public void setKeepScreenOn(boolean b) {

        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect rect) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public Rect getSurfaceFrame() {
            // Reuses one shared Rect sized to the video, so callers must not keep it across size
            // changes.
            mSurfaceFrame.left = 0;
            mSurfaceFrame.top  = 0;
            mSurfaceFrame.right  = mVideoWidth;
            mSurfaceFrame.bottom = mVideoHeight;
            return mSurfaceFrame;
        }

        @Override
        public Surface getSurface() {
            // The same Surface that destroy() releases; nothing here checks whether it is still
            // valid.
            return mSurface;
        }
    };


}
