/*
 * Draws a countdown ring behind the view's centered text: a full circle in one color and, on top
 * of it, an arc in a second color that grows one degree per timer tick from the top. initTimer
 * must run first; it builds a CountDownTimer2 whose ticks advance the arc and lower the shown
 * seconds, and later calls only restart it. When the count reaches zero the view resets itself and
 * notifies the OnTimerUpListener. onMeasure sets the radius and center that both draw methods
 * read, so nothing is drawn before the first measure.
 */
package com.taobao.taolive.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.taolive.utils.CountDownTimer2;

public class CountDownCircleView extends TextView {
    /**
     * Stroke width in pixels for both the ring and the arc; it also insets the radius so the
     * stroke stays inside the view.
     */
    private int mCircleWidth = 10;
    private Paint mCirclePaint;
    private RectF mProgressLineRect;

    /**
     * These colors are static, so setCircleColor and setProgressLineColor change them for every
     * instance of this view.
     */
    private static int mCircleColor = Color.parseColor("#eeeeee");
    private static int mProgressLineColor = Color.parseColor("#999999");

    private int mRadius = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCenter = 0;

    /**
     * Arc length in degrees, drawn clockwise from the top; each tick adds one, and the reset
     * returns it to 0.
     */
    private int mSweepAngle = 0;

    /**
     * Full countdown length in seconds, kept so the finish handler can put the text and counters
     * back to their start.
     */
    private int mCircleTime = 60;
    /**
     * Ticks that make up one shown second; mAcIntervalToCount counts down the ticks left in the
     * current second and mAcCountDownInterval holds the seconds still shown.
     */
    private int mIntervalToCount = 6;
    private int mAcIntervalToCount = 6;
    private int mAcCountDownInterval = 60;

    private CountDownTimer2 timer;

    /**
     * Chooses, in initTimer, between building the timer and restarting the existing one.
     */
    private boolean isInited = false;
    private boolean isStart = false;

    public interface OnTimerUpListener {
        void onFinish();
    }

    private OnTimerUpListener mOnTimeUpListener;

    public CountDownCircleView(Context context) {
        super(context);
        initPaint();
        initText();
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initText();
    }

    public CountDownCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        initText();
    }

    /**
     * The new width reaches the radius only at the next onMeasure, because the radius is computed
     * there.
     */
    public void setCircleWidth(int mCircleWidth) {
        this.mCircleWidth = mCircleWidth;
        mCirclePaint.setStrokeWidth(mCircleWidth); // 设置围住的框框圈宽度
    }

    public void setOnTimeUpListener(OnTimerUpListener listener) {
        this.mOnTimeUpListener = listener;
    }

    private void initPaint() {
        mCirclePaint = new Paint(); // 新建围住圆圈的Paint
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth); // 设置围住的框框圈宽度
    }


    private void initText() {
        setGravity(Gravity.CENTER);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setProgressLineColor(int color) {
        mProgressLineColor = color;
    }

    /**
     * If the timer already exists, the argument is ignored and restart() runs: a countdown in
     * progress goes on with its count, as every rebind of the gift cell calls this.
     */
    public void initTimer(final int countDownInterval) {
        if (isInited) {
            restart();
        } else {
            this.setText("" + countDownInterval);
            mCircleTime = countDownInterval;
            mAcCountDownInterval = countDownInterval;
            int mMillisInFuture = mCircleTime * 1000;
            // one tick per degree of the circle
            int mCountDownInterval = (mMillisInFuture / 360) + 1;
            // With 60 seconds: 60000 / 360 + 1 = 167 ms per tick, and 1000 / 167 + 1 = 6 ticks per
            // shown second, so 60 × 6 = 360 ticks bring the arc to a full circle just as the count
            // reaches 0.
            mIntervalToCount = 1000 / mCountDownInterval + 1;//use it to delay second's count
            mAcIntervalToCount = mIntervalToCount;
            timer = new CountDownTimer2(mMillisInFuture, mCountDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Caps the arc once it has passed a full turn.
                    if (mSweepAngle > 360) {
                        mSweepAngle = 360;
                    } else {
                        mSweepAngle += 1;
                    }
                    invalidate();
                    // The last tick of a shown second lowers the seconds and reloads the
                    // per-second tick counter.
                    if (mAcIntervalToCount <= 1) {
                        mAcCountDownInterval--;
                        if (mAcCountDownInterval == 0) {
                            // At zero the timer is cancelled and onFinish2 is called here
                            // directly.
                            timer.cancel();
                            onFinish2();
                        } else {
                            mAcIntervalToCount = mIntervalToCount;
                            setText("" + mAcCountDownInterval);
                        }
                    } else {
                        mAcIntervalToCount--;
                    }
                }

                @Override
                public void onFinish2() {
                    // Puts the text, counters and arc back to their starting values, so a later
                    // restart draws from an empty ring, and only then calls the listener.
                    setText("" + mCircleTime);
                    mAcCountDownInterval = mCircleTime;
                    mAcIntervalToCount = mIntervalToCount;
                    mSweepAngle = 0;
                    running = false;
                    if (mOnTimeUpListener != null) {
                        mOnTimeUpListener.onFinish();
                    }
                }
            };
            timer.start();
            isInited = true;
            isStart = true;
        }
    }

    public void restart() {
        // restart needs the timer that initTimer builds.
        if (timer == null) {
            throw new RuntimeException("method initTimer(int countDownInterval) didn't called before restart()");
        }
        timer.cancel();
        timer.start();
        isInited = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring first, arc over it, and the TextView's own drawing last, so the digits sit on top.
        drawCircle(canvas);
        drawProgressLine(canvas);
        super.onDraw(canvas);
    }

    private void drawCircle(Canvas canvas) {
        // mCenter stays 0 until the first measure, so nothing is drawn before layout.
        if (mCenter > 0) {
            mCirclePaint.setColor(mCircleColor);
            canvas.drawCircle(mCenter, mCenter, mRadius, mCirclePaint);
        }
    }

    private void drawProgressLine(Canvas canvas) {
        if (mWidth > 0) {
            // The arc bounds are refreshed on every draw with a non-zero size, so they follow the
            // latest measurement.
            if (mProgressLineRect == null) {
                mProgressLineRect = new RectF();
            }
            mProgressLineRect.set(mCenter - mRadius, mCenter - mRadius, mCenter + mRadius,
                    mCenter + mRadius);
            mCirclePaint.setColor(mProgressLineColor);
            // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
            canvas.drawArc(mProgressLineRect, -90, mSweepAngle, false, mCirclePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);
        setMeasuredDimension(w, h);
        // After the swap and comparison, mWidth and mHeight both hold the smaller measured side;
        // for 80 by 60 both become 60.
        mWidth = h;
        mHeight = w;
        if (mHeight > mWidth) {// 够着最小矩形
            mHeight = mWidth;
        } else {
            mWidth = mHeight;
        }
        // With a side of 60 and a stroke of 4: radius (60 − 4) / 2 = 28 and center 30, so the
        // stroke's outer edge reaches 30 ± 30 and fills the square.
        mRadius = (mWidth - mCircleWidth) / 2;
        mCenter = mWidth / 2;
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;
        if (specMode == View.MeasureSpec.AT_MOST) {
            // AT_MOST uses the available width. UNSPECIFIED
            // yields 0 on both axes.
            result = specSize;
        } else if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * Same rule as measureWidth, applied to the height spec.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;
        if (specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    public void onDestroy() {
        // Cancelling the timer and dropping the listener keeps onFinish from reaching the gift
        // cell after teardown.
        if (timer != null) {
            timer.cancel();
        }
        this.mOnTimeUpListener = null;
    }
}
