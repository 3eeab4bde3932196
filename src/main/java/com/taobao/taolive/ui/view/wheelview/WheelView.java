/*
 * Draws items from an AbstractWheelAdapter around a current index and moves between them by touch
 * or by setCurrentItem. A drag changes only mOffset, kept within the first and last item; on
 * release scrollTo makes the nearest item current at once and animates mOffset back to zero.
 * Change listeners hear each new index, and scroll listeners hear one start and one finish per
 * movement.
 */
package com.taobao.taolive.ui.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the current item in the middle with its neighbours above and below;
 * dragging moves it item by item and it settles on the nearest item when let go.
 */
public class WheelView extends View {

    /**
     * Rows that fit in the view's height; onDraw draws one more row at each edge so partly visible
     * rows show while dragging.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter mAdapter;
    private int mCurrentItem;
    /** How far the items are moved by a drag, in pixels; positive moves towards earlier items. */
    private float mOffset;
    private float mLastY;
    private boolean mScrolling;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(AbstractWheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /** Moves to index (kept within the items); animated scrolls there instead of jumping. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Example with 10 items: index 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Without layout there is no row height to animate over, so the item is set straight away.
        if (animated && index != mCurrentItem && isLaidOut()) {
            scrollTo(index);
        } else {
            mOffset = 0;
            changeItem(index);
            invalidate();
        }
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        int h = getHeight() / VISIBLE_ITEMS;
        // Before layout the height is zero, so the row height falls back to twice the text size,
        // the same row height onMeasure asks for.
        return h > 0 ? h : (int) (mPaint.getTextSize() * 2);
    }

    private void changeItem(int index) {
        int old = mCurrentItem;
        if (old == index) {
            return;
        }
        mCurrentItem = index;
        // Listeners are called on a copy so they may add listeners during the callback; an
        // unchanged index notifies nobody.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** Scrolls from where the items stand to target, then settles there. */
    private void scrollTo(final int target) {
        startScrolling();
        // Example: current 3, target 5, no offset and rows of 40 px give from = 80; the current
        // item becomes 5 at once while offset 80 still draws item 3 in the middle, and the
        // animation slides item 5 into place.
        float from = mOffset + (target - mCurrentItem) * itemHeight();
        mOffset = from;
        changeItem(target);
        mAnimator = ValueAnimator.ofFloat(from, 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so a touch-down or setCurrentItem that
                // cancels the animation snaps to the target item and ends the scrolling state.
                mOffset = 0;
                mAnimator = null;
                invalidate();
                finishScrolling();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mPaint.getTextSize() * 2) * VISIBLE_ITEMS;
        int width = (int) (mPaint.getTextSize() * 5);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // shift counts whole rows moved by the offset: with rows of 40 px and offset 50, shift is
        // 1, so item current-1 is drawn at the centre, 10 px lower.
        int shift = Math.round(mOffset / h);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrentItem - shift + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * h + (mOffset - shift * h);
            // The row at the centre is black and all others grey.
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y rather
            // than putting the baseline there.
            canvas.drawText(String.valueOf(mAdapter.getItemText(index)), x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = event.getY();
                // Stops parents such as scroll views from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // keeps the drag within the first and the last item
                int h = itemHeight();
                // Example with 10 items, current 2 and rows of 40 px: the offset stays between
                // -280 and 80.
                mOffset = Math.min(mOffset, mCurrentItem * (float) h);
                mOffset = Math.max(mOffset, -(itemsCount() - 1 - mCurrentItem) * (float) h);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row: offset 50 with rows of 40 px moves one item back.
                int target = mCurrentItem - Math.round(mOffset / itemHeight());
                target = Math.max(0, Math.min(itemsCount() - 1, target));
                // A tap with no move never started scrolling and is ignored; otherwise scrollTo
                // settles the offset even when the target equals the current item.
                if (mScrolling) {
                    scrollTo(target);
                }
                break;
        }
        return true;
    }
}
