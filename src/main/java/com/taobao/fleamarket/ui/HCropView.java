/*
 * Holds the picture's rectangle and the frame in view coordinates. init sets both and clamps the
 * frame and the minimums to the picture, onTouchEvent edits the frame, and onDraw dims everything
 * outside it. A touch that starts within 24 dp of the bottom-right corner resizes; any other touch
 * moves. The getters return copies.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame laid over a picture shown at bitmapRect: it starts centred at the given size,
 * moves when dragged and keeps its shape when its corner is dragged, never smaller than the
 * minimum nor outside the picture.
 */
public class HCropView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBitmapRect = new RectF();
    private final RectF mFrame = new RectF();
    private float mMinWidth, mMinHeight;
    private boolean mResizing;
    private float mLastX, mLastY;

    public HCropView(Context context, RectF bitmapRect, float frameWidth, float frameHeight, float minHeight, float minWidth) {
        super(context);
        init(bitmapRect, frameWidth, frameHeight, minHeight, minWidth);
    }

    public void init(RectF bitmapRect, float frameWidth, float frameHeight, float minHeight, float minWidth) {
        mBitmapRect.set(bitmapRect);
        // A minimum larger than the picture is cut to the picture's size: a 300-wide picture with
        // a minimum width of 400 gives 300.
        mMinWidth = Math.min(minWidth, bitmapRect.width());
        mMinHeight = Math.min(minHeight, bitmapRect.height());
        float w = Math.min(frameWidth, bitmapRect.width());
        float h = Math.min(frameHeight, bitmapRect.height());
        // Centres the frame on the picture: for a picture spanning 0 to 400 and a frame 200 wide,
        // left is 100 and right is 300.
        mFrame.set(bitmapRect.centerX() - w / 2, bitmapRect.centerY() - h / 2,
                bitmapRect.centerX() + w / 2, bitmapRect.centerY() + h / 2);
    }

    public RectF getRectF() {
        return new RectF(mFrame);
    }

    public RectF getBitmapRectF() {
        return new RectF(mBitmapRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four translucent black bands cover the view outside the frame: full width above and
        // below it, then left and right of it between its top and bottom.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mFrame, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density;
                // The choice between resizing and moving is made once per gesture, on the down
                // event.
                mResizing = Math.abs(x - mFrame.right) < slop && Math.abs(y - mFrame.bottom) < slop;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mResizing) {
                    // Keeps the frame's height-to-width ratio. A 200 by 100 frame (ratio 0.5) with
                    // left 100, dragged to x = 350, gets width 250 and height 125; x is first
                    // clamped to the picture's right edge.
                    float ratio = mFrame.height() / mFrame.width();
                    float w = Math.max(mMinWidth, Math.min(x, mBitmapRect.right) - mFrame.left);
                    float h = Math.max(mMinHeight, w * ratio);
                    // A new size whose bottom would pass the picture's bottom is dropped whole,
                    // and the frame keeps its last size.
                    if (mFrame.left + w <= mBitmapRect.right && mFrame.top + h <= mBitmapRect.bottom) {
                        mFrame.right = mFrame.left + w;
                        mFrame.bottom = mFrame.top + h;
                    }
                } else {
                    // The drag is clamped to the room left on each side: with the frame 10 px from
                    // the picture's left edge, a drag of -30 moves it only -10.
                    float dx = Math.max(mBitmapRect.left - mFrame.left, Math.min(mBitmapRect.right - mFrame.right, x - mLastX));
                    float dy = Math.max(mBitmapRect.top - mFrame.top, Math.min(mBitmapRect.bottom - mFrame.bottom, y - mLastY));
                    mFrame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        // Positions are saved after every event, the down included, so the first move is measured
        // from where the finger landed.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
