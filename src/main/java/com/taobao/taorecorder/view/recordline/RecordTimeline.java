/*
 * Serves as the background drawable of the given view and paints the clip list of a ClipManager
 * onto it. The drawable registers for clip create, delete, list and change events, and each of
 * these only invalidates, so every draw rereads durations and states from the manager. A
 * main-looper handler flips the cursor flag every 500 ms while blinking is on. release stops the
 * blink and takes the drawable off the view.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Draws the recorded clips along a bar, scaled to the maximum duration: each clip as a
 * segment with a gap, the selected clip in another colour, the minimum-duration mark, and a
 * blinking cursor at the end of the recorded time.
 */
public class RecordTimeline extends Drawable implements ClipManager.Listener, ClipManager.OnClipChangeListener {

    private static final int COLOR_BG = 0x66000000;
    private static final int COLOR_CLIP = 0xFFFFC107;
    private static final int COLOR_SELECTED = 0xFFE53935;
    private static final int COLOR_MARK = 0xFFFFFFFF;
    private static final long BLINK_INTERVAL = 500;

    private final View mView;
    private final ClipManager mClipManager;
    private final Paint mPaint = new Paint();
    /**
     * Bound to the main looper, so the blink toggles and invalidations run on the UI thread
     * whichever thread starts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBlinking;
    private boolean mCursorOn;

    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            mCursorOn = !mCursorOn;
            invalidateSelf();
            if (mBlinking) {
                mHandler.postDelayed(this, BLINK_INTERVAL);
            }
        }
    };

    public RecordTimeline(View view, ClipManager clipManager) {
        mView = view;
        mClipManager = clipManager;
        clipManager.addListener(this);
        clipManager.addOnClipChangeListener(this);
        // Setting itself as the background gives the drawable the view as callback, so
        // invalidateSelf redraws the view and the bounds follow the view's size.
        view.setBackgroundDrawable(this);
    }

    public void startCursorBlink() {
        // Repeated starts post no second runnable. The cursor shows at once, and the first toggle
        // after 500 ms hides it.
        if (!mBlinking) {
            mBlinking = true;
            mCursorOn = true;
            mHandler.postDelayed(mBlink, BLINK_INTERVAL);
        }
        invalidateSelf();
    }

    public void stopCursorBlink() {
        mBlinking = false;
        mCursorOn = false;
        mHandler.removeCallbacks(mBlink);
        invalidateSelf();
    }

    public void release() {
        stopCursorBlink();
        mView.setBackgroundDrawable(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float width = b.width();
        float max = mClipManager.getMaxDuration();
        // Both values divide later, so with zero width or zero maximum nothing is drawn, not even
        // the background.
        if (width <= 0 || max <= 0) {
            return;
        }
        mPaint.setColor(COLOR_BG);
        canvas.drawRect(b, mPaint);

        // The gap is 1/300 of the width but at least 1 px: a 900 px bar gets 3 px, and a 200 px
        // bar gets 1 px.
        float gap = Math.max(1f, width / 300f);
        float x = b.left;
        int count = mClipManager.getClipCount();
        for (int i = 0; i < count; i++) {
            VideoBean clip = mClipManager.getClip(i);
            // A clip's width is its share of the maximum: with width 900 and maximum 10000, a 2500
            // clip takes 225 px, drawn as 222 px plus the 3 px gap.
            float w = clip.duration * width / max;
            mPaint.setColor(clip.getState() == VideoBean.State.SELECTED ? COLOR_SELECTED : COLOR_CLIP);
            // Math.max keeps the right edge from falling left of x when a clip is narrower than
            // the gap.
            canvas.drawRect(x, b.top, Math.max(x, x + w - gap), b.bottom, mPaint);
            x += w;
        }
        // The total is capped at the maximum so the fill and cursor stay inside the bar. The extra
        // rectangle paints recorded time beyond the listed clips' sum.
        float end = b.left + Math.min(mClipManager.getTotalDuration(), max) * width / max;
        if (end > x) {
            mPaint.setColor(COLOR_CLIP);
            canvas.drawRect(x, b.top, end, b.bottom, mPaint);
        }

        mPaint.setColor(COLOR_MARK);
        // The minimum-duration mark is a white bar one gap wide at its scaled position.
        float mark = b.left + mClipManager.getMinDuration() * width / max;
        canvas.drawRect(mark, b.top, mark + gap, b.bottom, mPaint);
        // The cursor is twice the gap wide and starts at the end of the recorded time.
        if (mCursorOn) {
            canvas.drawRect(end, b.top, end + 2 * gap, b.bottom, mPaint);
        }
    }

    @Override
    public void onClipCreate(ClipManager mgr, VideoBean info) {
        invalidateSelf();
    }

    @Override
    public void onClipDelete(ClipManager mgr, VideoBean info) {
        invalidateSelf();
    }

    @Override
    public void onClipListChange(ClipManager mgr) {
        invalidateSelf();
    }

    @Override
    public void onClipChange(ClipManager mgr, VideoBean info) {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
