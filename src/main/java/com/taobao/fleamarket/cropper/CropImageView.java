/*
 * Keeps two rectangles in view coordinates: mImageRect, where the picture is drawn after being
 * scaled to fit and centred, and mCropRect, the frame. A new picture, a new ratio or fixed flag,
 * and a size change all go through resetCropRect, which refits the picture and puts back a centred
 * frame, so the user's frame is lost. Touches move or resize mCropRect inside mImageRect.
 * getCroppedImage maps the frame back to the picture's pixels with the same fitting scale.
 */
package com.taobao.fleamarket.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it (keeping the aspect ratio when it is fixed);
 * getCroppedImage cuts the framed part out of the picture. Guidelines: 0 never, 1 while
 * touching, 2 always.
 */
public class CropImageView extends View {

    public interface TouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * The least width and height a resize leaves the frame, in pixels; half of it is how near a
     * corner a touch must land to grab it.
     */
    private static final float MIN_SIZE = 48f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private Bitmap mBitmap;
    private int mGuidelines = 1;
    private boolean mFixedAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private TouchListener mTouchListener;
    private boolean mTouching;
    /**
     * The corner being dragged, numbered as cornerAt numbers them, or -1 when the drag moves the
     * frame or nothing is touching.
     */
    private int mCorner = -1;
    /**
     * The previous event's point; a move goes by the difference from it.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        // Zero or negative values are ignored, so the ratio used in resetCropRect stays positive
        // and never divides by zero.
        if (x > 0 && y > 0) {
            mAspectRatioX = x;
            mAspectRatioY = y;
            resetCropRect();
        }
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
    }

    /** The framed part of the picture, at the picture's own size. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        // One factor maps both axes back, since the picture is scaled the same both ways: a
        // 1000-pixel-wide picture shown 500 wide gives 2, and a frame 50 in from the picture's
        // left edge starts at pixel 100.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = clamp((int) ((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int top = clamp((int) ((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        // At least 1 and no more than what lies right of left, so the region stays inside the
        // picture.
        int width = clamp((int) (mCropRect.width() * scale), 1, mBitmap.getWidth() - left);
        int height = clamp((int) (mCropRect.height() * scale), 1, mBitmap.getHeight() - top);
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /** Fits the picture in the view and puts the frame over most of it. */
    private void resetCropRect() {
        // Before layout the size is 0, so only a redraw is asked for; onSizeChanged comes back
        // here once the size is known.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // The smaller ratio makes the whole picture fit: a 2000x1000 picture in a 1000x1000 view
        // gets 0.5, drawn 1000x500 with 250 free above and below.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float cw = w * 0.8f;
        float ch = h * 0.8f;
        if (mFixedAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // Shrinks whichever side is too long for the ratio: 800x400 with ratio 1 becomes
            // 400x400.
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
                mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Darkens the picture outside the frame with four bands: full-width strips above and below
        // the frame, then the parts to its left and right between its top and bottom.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3);
        canvas.drawRect(mCropRect, mPaint);
        if (mGuidelines == 2 || (mGuidelines == 1 && mTouching)) {
            mPaint.setStrokeWidth(1);
            // Two lines each way, at one and two thirds, split the frame into a 3x3 grid.
            for (int i = 1; i < 3; i++) {
                float x = mCropRect.left + mCropRect.width() * i / 3;
                float y = mCropRect.top + mCropRect.height() * i / 3;
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mPaint);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mPaint);
            }
        }
    }

    /** 0..3 for the corner (top-left, top-right, bottom-right, bottom-left) near x, y; else -1. */
    private int cornerAt(float x, float y) {
        float slop = MIN_SIZE / 2;
        float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            // A corner is grabbed when the point lies within half of MIN_SIZE of it on both axes;
            // the corners are tried in order and the first match wins.
            if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mCorner = cornerAt(x, y);
                if (mTouchListener != null) {
                    mTouchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCorner >= 0) {
                    resize(x, y);
                } else if (mCropRect.contains(mLastX, mLastY)) {
                    // Limits the step so the frame stays in the picture: with 10 free on the
                    // right, a drag of 25 to the right moves it 10.
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, y - mLastY));
                    mCropRect.offset(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mCorner = -1;
                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                break;
        }
        // Stored on every event, down included, so the first move is measured from the touch
        // point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returns true whenever there is a picture so the view keeps getting this gesture's move
        // and up events.
        return true;
    }

    private void resize(float x, float y) {
        // Pulls the finger's point inside the picture first.
        x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
        y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
        RectF r = new RectF(mCropRect);
        // Each dragged edge follows the finger but stays at least MIN_SIZE from the opposite edge;
        // dragging the left edge past the right leaves the frame MIN_SIZE wide.
        if (mCorner == 0 || mCorner == 3) r.left = Math.min(x, r.right - MIN_SIZE);
        if (mCorner == 1 || mCorner == 2) r.right = Math.max(x, r.left + MIN_SIZE);
        if (mCorner == 0 || mCorner == 1) r.top = Math.min(y, r.bottom - MIN_SIZE);
        if (mCorner == 2 || mCorner == 3) r.bottom = Math.max(y, r.top + MIN_SIZE);
        if (mFixedAspectRatio) {
            // With a fixed ratio the width decides and the height follows: ratio 4:3 and width 120
            // give height 90, set from the bottom for the top corners and from the top for the
            // others.
            float height = r.width() * mAspectRatioY / mAspectRatioX;
            if (mCorner == 0 || mCorner == 1) {
                r.top = r.bottom - height;
            } else {
                r.bottom = r.top + height;
            }
        }
        // A result reaching outside the picture, such as a height grown too tall, is dropped and
        // the frame stays as it was.
        if (mImageRect.contains(r)) {
            mCropRect.set(r);
        }
    }
}
