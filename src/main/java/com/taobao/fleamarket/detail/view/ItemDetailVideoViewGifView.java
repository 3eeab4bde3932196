/*
 * Plays an animated GIF in a loop. setMovieResource decodes a raw resource into a Movie and
 * restarts the clock. onMeasure sizes the view to the movie's frame within the parent's limits.
 * onDraw picks the frame from the time elapsed and stretches it over the view. Each draw asks for
 * the next while the view is visible, so no timer is needed.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from a raw resource in a loop while it is shown (the "loading" mark on the video
 * cover).
 */
public class ItemDetailVideoViewGifView extends View {

    private Movie mMovie;
    /**
     * Uptime in ms when the current movie was first drawn; 0 means it has not started, and the
     * next onDraw sets it.
     */
    private long mStart;

    public ItemDetailVideoViewGifView(Context context) {
        super(context);
    }

    public ItemDetailVideoViewGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemDetailVideoViewGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int rawId) {
        InputStream in = getResources().openRawResource(rawId);
        try {
            // Movie.decodeStream returns null for data it cannot decode; the view then measures
            // like a plain View and draws nothing.
            mMovie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        mStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the movie's own size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A duration of 0, as for a still image, is treated as 1000 ms so the modulo below never
        // divides by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // The elapsed time modulo the duration loops the movie: for a 1200 ms GIF, 3000 ms after
        // start shows the frame at 600 ms.
        mMovie.setTime((int) ((now - mStart) % duration));
        // Width and height scale separately, so the frame fills the view and its aspect ratio is
        // not kept.
        float scaleX = mMovie.width() > 0 ? (float) getWidth() / mMovie.width() : 1f;
        float scaleY = mMovie.height() > 0 ? (float) getHeight() / mMovie.height() : 1f;
        canvas.save();
        canvas.scale(scaleX, scaleY);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Only this view's own visibility is checked; invalidating from onDraw keeps frames coming
        // while it stays VISIBLE.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
