/*
 * A spinner drawable: a 270-degree stroked arc whose start angle moves 6 degrees every 16 ms while
 * running, so a full turn takes 60 frames, about 960 ms. start posts the updater runnable through
 * the drawable's Callback. The runnable advances the angle, invalidates, and reposts itself while
 * mRunning is set. stop clears the flag and removes any pending frame. onBoundsChange insets the
 * arc rectangle so the wide round stroke is drawn inside the bounds.
 */
package com.taobao.taorecorder.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A turning arc that shows work in progress, in one colour and stroke width.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final long FRAME = 16;
    private static final float SWEEP = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mBorderWidth;
    private float mStartAngle;
    private boolean mRunning;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in [0, 360): 354 plus 6 gives 0 rather than 360.
            mStartAngle = (mStartAngle + 6f) % 360f;
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            }
        }
    };

    public CircularProgressDrawable(int color, float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(mBounds, mStartAngle, SWEEP, false, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The inset is half the stroke plus half a pixel: a 4 px stroke puts the arc path 2.5 px
        // inside each edge, so the stroke is not clipped.
        float half = mBorderWidth / 2f + 0.5f;
        mBounds.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
    }

    @Override
    public void start() {
        // The guard stops a second start from posting a second runnable, which would double the
        // turning speed.
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void stop() {
        // Clearing the flag as well as unscheduling means a frame already running will not post
        // another one.
        mRunning = false;
        unscheduleSelf(mUpdater);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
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
