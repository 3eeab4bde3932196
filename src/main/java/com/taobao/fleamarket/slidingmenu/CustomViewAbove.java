/*
 * Moves the content layer with setTranslationX and keeps the owning SlidingMenu informed through
 * onAboveMoved and its dispatch calls. Touches decide between a tap and a drag. A drag follows the
 * finger through setOffset, and on release setCurrentPage animates to the nearest page, whose
 * arrival pageReached records and reports. mCurrentPage changes only when a move ends, so during
 * an animation it still names the page being left.
 */
package com.taobao.fleamarket.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The layer above the menus: it holds the content and slides sideways to uncover the menu at
 * the left (page 0) or the secondary menu at the right (page 2); page 1 shows the content.
 */
public class CustomViewAbove extends FrameLayout {

    public interface OnPageChangeListener {
        /** offsetPixels: how far the content has moved, negative while the left menu opens. */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private final SlidingMenu mMenu;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage = 1;
    private boolean mDragging;
    private boolean mDownAllowed;
    private float mDownX, mDownY, mStartOffset;
    private ValueAnimator mAnimator;

    CustomViewAbove(Context context, SlidingMenu menu) {
        super(context);
        mMenu = menu;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels: in TOUCHMODE_MARGIN, a drag from the content must start this close to
        // either side edge.
        mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    int getCurrentPage() {
        return mCurrentPage;
    }

    /** The content's position: positive while the left menu shows. */
    float getOffset() {
        return getTranslationX();
    }

    void setOffset(float offset) {
        // Clamps to the menus that may open; e.g. with a menu width of 900 and only the left menu,
        // 1000 becomes 900 and -50 becomes 0.
        float min = mMenu.hasSecondaryMenu() ? -mMenu.getMenuWidth() : 0;
        float max = mMenu.hasMenu() ? mMenu.getMenuWidth() : 0;
        offset = Math.max(min, Math.min(max, offset));
        setTranslationX(offset);
        mMenu.onAboveMoved(offset);
        if (mOnPageChangeListener != null) {
            // A width of at least 1 keeps the fraction finite before layout; the position is 0
            // while the left menu opens, else 1, and the pixel value has the opposite sign to the
            // offset.
            int width = Math.max(1, mMenu.getMenuWidth());
            mOnPageChangeListener.onPageScrolled(offset > 0 ? 0 : 1, Math.abs(offset) / width, (int) -offset);
        }
    }

    void setCurrentPage(final int page, boolean animate) {
        final int width = mMenu.getMenuWidth();
        final float target = page == 0 ? width : page == 2 ? -width : 0;
        final int oldPage = mCurrentPage;
        // The close callback fires once, before the slide from a menu back to the content starts.
        if (oldPage != 1 && page == 1) {
            mMenu.dispatchClose();
        }
        // Listeners are removed before cancel, since cancel ends the animator and would otherwise
        // run pageReached for the abandoned target.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        if (!animate) {
            setOffset(target);
            pageReached(oldPage, page);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(getOffset(), target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pageReached(oldPage, page);
            }
        });
        mAnimator.start();
    }

    /**
     * onPageSelected fires on every arrival; the opened or closed callbacks fire only when the
     * page changed.
     */
    private void pageReached(int oldPage, int page) {
        mCurrentPage = page;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(page);
        }
        if (page != oldPage) {
            if (page == 1) {
                mMenu.dispatchClosed();
            } else {
                mMenu.dispatchOpened();
            }
        }
    }

    /**
     * An open menu can always be dragged back; from the content the touch mode decides, and
     * TOUCHMODE_NONE or an unknown mode never drags.
     */
    private boolean canStartDrag(float x) {
        if (!mMenu.isSlidingEnabled()) {
            return false;
        }
        if (mCurrentPage != 1) {
            return true;
        }
        switch (mMenu.getTouchModeAbove()) {
            case SlidingMenu.TOUCHMODE_FULLSCREEN:
                return true;
            case SlidingMenu.TOUCHMODE_MARGIN:
                return x < mMarginWidth || x > getWidth() - mMarginWidth;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = getOffset();
                mDragging = false;
                mDownAllowed = canStartDrag(ev.getX());
                // a touch on the content while a menu shows closes the menu
                return mCurrentPage != 1;
            // Intercepts only once the finger has moved past the touch slop and more sideways than
            // up or down; e.g. slop 16, dx 20, dy 5 starts a drag, while dx 20, dy 30 leaves the
            // gesture to the child.
            case MotionEvent.ACTION_MOVE:
                if (mDownAllowed && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                    }
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartOffset = getOffset();
                mDownAllowed = canStartDrag(ev.getX());
                // Keeps the gesture when a drag may start or a menu shows, so a later tap can
                // close it; otherwise the event goes elsewhere.
                return mDownAllowed || mCurrentPage != 1;
            case MotionEvent.ACTION_MOVE:
                if (mDownAllowed && (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop)) {
                    mDragging = true;
                    // Follows the finger from the offset at touch down; setOffset clamps the
                    // result.
                    setOffset(mStartOffset + ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Settles on whichever page is past half a menu width; with width 900, an
                    // offset of 500 opens the left menu and 300 returns to the content.
                    float half = mMenu.getMenuWidth() / 2f;
                    float offset = getOffset();
                    setCurrentPage(offset > half ? 0 : offset < -half ? 2 : 1, true);
                } else if (mCurrentPage != 1) {
                    // A release without a drag while a menu shows is a tap on the content, which
                    // closes the menu.
                    setCurrentPage(1, true);
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    @Override
    public void addView(View child) {
        // Only one content view is held; a new one replaces the old.
        removeAllViews();
        super.addView(child);
    }
}
