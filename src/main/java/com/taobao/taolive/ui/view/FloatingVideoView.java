/*
 * Hosts an existing TaoLiveVideoView inside a small draggable overlay window, with a close button
 * and a text hint over the video. The constructor sizes and attaches the video, then registers
 * this view with VideoViewManager for player and anchor status callbacks, which show or hide the
 * hint; destroy removes that registration. Touch handling tracks a drag: moves write into the
 * window layout params and push them through WindowManager. A release with little travel is
 * reported as a click. Any other release animates the window's x to 0 or to the screen width,
 * depending on which half its centre is in.
 */
package com.taobao.taolive.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.TaoLiveResource.Colors;
import com.taobao.taolive.TaoLiveResource.Drawables;
import com.taobao.taolive.TaoLiveResource.TaoLiveStrings;
import com.taobao.taolive.utils.DensityUtils;
import com.taobao.taolive.utils.DisplayUtils;
import com.taobao.taolive.utils.TaoLiveLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatingVideoView extends FrameLayout implements VideoViewManager.IOnVideoStatusListener {
    private static final String TAG = FloatingVideoView.class.getSimpleName();
    private TaoLiveVideoView mVideoView;
    private TextView mStatusHint;
    private View.OnClickListener mClickListener;
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext()
        .getSystemService(Context.WINDOW_SERVICE);
    /**
     * Taken once at construction; the drag path writes x and y into this object and passes it to
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mWM = VideoViewManager.getInstance().getWindowLayoutParams();

    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the finger's screen position
     * keeps the same spot of the view under the finger while dragging.
     */
    private float mTouchY;
    private float mTouchX;
    /**
     * Screen position at ACTION_DOWN, compared with the release point to tell a tap from a drag.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Latest screen-space touch point, recomputed on every event in onTouchEvent and read by the
     * no-argument updateViewPosition.
     */
    private float x;
    private float y;
    /**
     * Laid-out width, refreshed in onLayout and used by pullToBoundary to find the view's centre.
     */
    private int mWidth;
    private int mScreenWidth;
    /**
     * Selects which hints apply: 0 allows the anchor-leave hint in setAnchorLeave, and 1 enables
     * the replay-end hint in onCompletion.
     */
    private int mType = 0;
    private int mVideoHeight;
    private int mMaxHeight;

    public FloatingVideoView(Context context, TaoLiveVideoView view) {
        super(context);
        mVideoView = view;
        mScreenWidth = DensityUtils.getScreenWidth(context);
        int statusBarHeight = DisplayUtils.dip2px(context, 12);
        // Lowest allowed bottom edge for the video while dragging: screen height minus seven times
        // 12 dp. For example, at 3 px per dp on a 1920 px screen this is 1920 - 36 * 7 = 1668.
        mMaxHeight = DensityUtils.getScreenHeight(context) - statusBarHeight * 7;
        init(context);
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Shows the anchor-leave text only when the flag is set and mType is 0; every other
     * combination hides the hint, including text set earlier by other callbacks.
     */
    public void setAnchorLeave(boolean isAnchorLeave) {
        if (isAnchorLeave && mType == 0) {
            mStatusHint.setVisibility(VISIBLE);
            mStatusHint.setText(getResources().getString(TaoLiveStrings.taolive_video_anchor_leave));
        } else {
            mStatusHint.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        TaoLiveLog.debug(TAG, "init ----");
        // Everything below, including mStatusHint, is only created when a video view was passed,
        // so the status callbacks depend on a non-null view here.
        if (mVideoView != null) {
            ViewGroup parent = (ViewGroup)mVideoView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the video is detached from its previous
                // container before it is added here.
                parent.removeView(mVideoView);
            }

            LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            int width = mVideoView.getVideoWidth();
            int height = mVideoView.getVideoHeight();
            // Height is fixed at a third of the screen width, and width follows the video's aspect
            // ratio; e.g. a screen width of 1080 gives height 360, and a 1280x720 video gives
            // width 360 * 1280 / 720 = 640.
            if (width > 0 && height > 0) {
                videoParams.height = DensityUtils.getScreenWidth(context) / 3;
                videoParams.width = videoParams.height * width / height;
            } else {
                // Without known video dimensions a 9:16 portrait box is assumed: height 360 gives
                // width 360 * 9 / 16 = 202 after integer division.
                videoParams.height = DensityUtils.getScreenWidth(context) / 3;
                videoParams.width = videoParams.height * 9 / 16;
            }
            // Kept for the bottom clamp in updateViewPosition.
            mVideoHeight = videoParams.height;
            addView(mVideoView, videoParams);

            ImageView closeButton = new ImageView(context);
            closeButton.setBackgroundResource(Drawables.taolive_floating_window_close_bg);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setImageResource(Drawables.taolive_close);
            int padding = DisplayUtils.dip2px(context, 3);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoViewManager.getInstance().closeFloatingWindow();
                }
            });
            int btnSize = DisplayUtils.dip2px(context, 20);
            LayoutParams closeButtonParams = new LayoutParams(btnSize, btnSize);
            closeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
            closeButtonParams.topMargin = DisplayUtils.dip2px(getContext(), 6);
            closeButtonParams.rightMargin = DisplayUtils.dip2px(getContext(), 18);
            addView(closeButton, closeButtonParams);

            // The hint uses exactly the video's box, so its background covers only the video area
            // and not the close button margins.
            LayoutParams coverParams = new LayoutParams(videoParams.width, videoParams.height, Gravity.CENTER_HORIZONTAL);
            mStatusHint = new TextView(context);
            mStatusHint.setTextColor(getResources().getColor(android.R.color.white));
            mStatusHint.setGravity(Gravity.CENTER);
            mStatusHint.setBackgroundColor(getResources().getColor(Colors.taolive_floating_window_text_bg));
            mStatusHint.setTextSize(12);
            mStatusHint.setSingleLine();
            mStatusHint.setFocusable(false);
            mStatusHint.setFocusableInTouchMode(false);
            mStatusHint.setVisibility(GONE);
            addView(mStatusHint, coverParams);

            // Paired with unregisterVideoStatusListener in destroy; until destroy is called this
            // view keeps receiving status callbacks.
            VideoViewManager.getInstance().registerVideoStatusListener(this);
        }
    }

    /**
     * Animates the window's x over 200 ms to 0 or to mScreenWidth, choosing by whether the centre
     * (x + mWidth / 2) lies in the left or right half. For example, with screen width 1080, x 400
     * and width 360, the centre is 580, so x goes to 1080. y keeps the value it had when the
     * animation started.
     */
    private void pullToBoundary() {
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        int moveX = params.x + mWidth / 2;
        int newX = moveX >= mScreenWidth / 2 ? mScreenWidth : 0;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, newX);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (Integer)animation.getAnimatedValue();
                updateViewPosition(left, params.y);
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for pullToBoundary; it stays 0 until the first layout pass.
        mWidth = right - left;
        TaoLiveLog.debug(TAG, "mWidth = " + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // Recomputed on every event, so the y offset follows changes to the visible display frame.
        int statusBarHeight = frame.top - 48;
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both kinds of position are needed: the view-relative one keeps the grab point,
                // and the screen-relative one measures total travel at release.
                mTouchX = event.getX();
                mTouchY = event.getY();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Travel under 10 px on both axes counts as a tap and goes to the stored click
                // listener; anything larger ends a drag and snaps the window to a side.
                if (Math.abs(event.getRawX() - mDownRawX) < 10 && Math.abs(event.getRawY() - mDownRawY) < 10) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                } else {
                    pullToBoundary();
                }
                mTouchY = 0;
                mTouchX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until the finger is more than 10 px from the down point in
                // view coordinates, so small jitter during a tap does not shift the window.
                if (Math.abs(event.getX() - mTouchX) > 10 || (Math.abs(event.getY() - mTouchY) > 10)) {
                    updateViewPosition();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    public void destroy() {
        VideoViewManager.getInstance().unregisterVideoStatusListener(this);
    }

    private void updateViewPosition() {
        // Places the view so the grab point stays under the finger, then clamps x >= 0, y >= 0 and
        // the bottom edge to mMaxHeight. Example: y 1500 with video height 360 and limit 1668
        // gives 1860 > 1668, so y becomes 1308. The bottom clamp runs last, so it wins when the
        // limit is smaller than the video height.
        mWM.x = (int)(x - mTouchX);
        mWM.y = (int)(y - mTouchY);
        if (mWM.x < 0) {
            mWM.x = 0;
        }
        if (mWM.y < 0) {
            mWM.y = 0;
        }

        if (mWM.y + mVideoHeight > mMaxHeight) {
            mWM.y = mMaxHeight - mVideoHeight;
        }
        try {
            windowManager.updateViewLayout(this, mWM);
        } catch (Exception e) {
        }
    }

    /**
     * Used by the snap animation; it writes into the view's current layout params rather than into
     * mWM.
     */
    private void updateViewPosition(int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(this, params);
    }

    @Override
    public void onSurfaceCreated() {
        TaoLiveLog.debug(TAG, "onSurfaceCreated-----");
    }

    @Override
    public void onNetworkChange(boolean connect, boolean mobileNetwork) {

    }

    @Override
    public void onPrepared() {
        TaoLiveLog.debug(TAG, "onPrepared-----");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        TaoLiveLog.debug(TAG, "onError-----mp = " + mp + "what = " + what + " extra = " + extra);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        TaoLiveLog.debug(TAG, "onInfo-----mp = " + mp + "what = " + what + " extra = " + extra);
        // Only rendering start and the codes 300 and 301 change the hint: 300 shows the buffering
        // text, and the other two hide it. Other codes are only logged, and true is returned for
        // every code.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                TaoLiveLog.info(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                mStatusHint.setVisibility(GONE);
                break;
            case 300:
                TaoLiveLog.info(TAG, "MEDIA_OUT_OF_BUFFERING:");
                mStatusHint.setVisibility(VISIBLE);
                mStatusHint.setText(getResources().getString(TaoLiveStrings.taolive_video_buffering));
                break;
            case 301:
                TaoLiveLog.info(TAG, "MEDIA_RESUME_BUFFERING:");
                mStatusHint.setVisibility(GONE);
                break;
        }
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        TaoLiveLog.debug(TAG, "onCompletion-----");
        if (mType == 1) {
            mStatusHint.setVisibility(VISIBLE);
            mStatusHint.setText(getResources().getString(TaoLiveStrings.taolive_video_replay_end));
        }
    }

    @Override
    public void onEnd() {
        TaoLiveLog.debug(TAG, "onEnd-----");
        mStatusHint.setVisibility(VISIBLE);
        mStatusHint.setText(getResources().getString(TaoLiveStrings.taolive_video_end));
    }

    @Override
    public void onAnchorLeave() {
        TaoLiveLog.debug(TAG, "onAnchorLeave-----");
        mStatusHint.setVisibility(VISIBLE);
        mStatusHint.setText(getResources().getString(TaoLiveStrings.taolive_video_anchor_leave));
    }

    @Override
    public void onAnchorBack() {
        TaoLiveLog.debug(TAG, "onAnchorBack-----");
        mStatusHint.setVisibility(GONE);
    }
}
