/*
 * Stacks a grey back layer, which holds a BackLayerIndicator's inflated view, under a single
 * child, and turns a downward drag on that child into a translation that reveals the back layer. A
 * ViewDelegate chosen for the child decides whether a press lands where a pull may start.
 * onInterceptTouchEvent and onTouchEvent detect the pull, onPull damps and applies it, and the
 * indicator is told of each step. releaseToRefresh animates to a given offset and then starts the
 * refresh, through the indicator when one is set. onRefreshComplete ends the refresh through the
 * indicator or release, which animates back to 0 and clears the flags; drags and animations both
 * update the shared mCurrentOffset.
 */
package com.taobao.fleamarket.ui.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.pulltorefresh.viewdelegates.ViewDelegate;

/**
 * Pull-down-to-refresh container. It hosts one child (the refreshable view) above a back layer
 * whose look is given by a BackLayerIndicator. Pulling the child down past the indicator's
 * threshold and letting go starts a refresh; onRefreshComplete ends it.
 */
public class PullToRefreshView extends FrameLayout {

    private boolean mIsBeingPulled;
    /**
     * Set by onRefreshStarted and cleared only when release's animation ends; while set, no new
     * pull can start.
     */
    private boolean mIsRefreshing;
    /**
     * Stops a second onRefreshComplete from starting another completion while one is running.
     */
    private boolean mIsRefreshCompleting;
    /**
     * Set when the down itself reached onTouchEvent, meaning no child took the gesture.
     */
    private boolean mHandlingTouchEventFromDown;

    /**
     * Current downward offset of the refreshable view in pixels; onPull never makes it negative.
     */
    private int mCurrentOffset;
    private int mActivePointerId;
    private int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Y where the pull was detected; onPull measures from here, so the slop distance is not
     * counted.
     */
    private float mPullBeginY;

    private OnRefreshListener mOnRefreshListener;
    private BackLayerIndicator mBackLayerIndicator;
    private RelativeLayout mBackLayerWrapper;
    private View mRefreshableView;
    /**
     * Decides readiness for the current child; replaced whenever a child is added.
     */
    private ViewDelegate mViewDelegate;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sets mInitialMotionY to -1, so a MOVE before any ready DOWN is ignored.
        resetTouch();
        mBackLayerWrapper = new RelativeLayout(context);
        mBackLayerWrapper.setBackgroundColor(Color.parseColor("#eeeeee"));
        // The back layer is added with super.addView, skipping the one-child check; it fills the
        // frame and lies below the child added later.
        super.addView(mBackLayerWrapper, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are initialised.
        initBackLayerIndicator();
    }

    /** Subclasses override this to put their own indicator in place. */
    protected void initBackLayerIndicator() {
        initBackLayerIndicator(new DefaultBackLayerIndicator());
    }

    protected void initBackLayerIndicator(BackLayerIndicator indicator) {
        if (indicator == null) {
            return;
        }
        // Replaces any earlier indicator view in the back layer, then lets the indicator bind to
        // its view and reset.
        mBackLayerWrapper.removeAllViews();
        View indicatorView = LayoutInflater.from(getContext()).inflate(indicator.getIndicatorLayoutId(), mBackLayerWrapper, false);
        mBackLayerWrapper.addView(indicatorView);
        indicator.onViewCreated(this, indicatorView);
        indicator.onReset();
        mBackLayerIndicator = indicator;
    }

    private void checkOneChild() {
        // The back layer counts as a child, so one more is allowed and adding a third throws.
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
    }

    @Override
    public void addView(View child) {
        // Every overload checks the count first and then makes the new child the refreshable view.
        checkOneChild();
        super.addView(child);
        setRefreshableView(child);
    }

    @Override
    public void addView(View child, int index) {
        checkOneChild();
        super.addView(child, index);
        setRefreshableView(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        checkOneChild();
        super.addView(child, width, height);
        setRefreshableView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        checkOneChild();
        super.addView(child, params);
        setRefreshableView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkOneChild();
        super.addView(child, index, params);
        setRefreshableView(child);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns this class's LayoutParams, so XML children carry the delegate class name.
        return new LayoutParams(getContext(), attrs);
    }

    private void setRefreshableView(View view) {
        mRefreshableView = view;
        mViewDelegate = null;
        // A delegate named in XML comes first. A name without a dot gets the app package and a dot
        // prepended, and one starting with a dot gets the package alone: with package
        // com.example.app, both "ListDelegate" and ".ListDelegate" become
        // com.example.app.ListDelegate.
        if (view.getLayoutParams() instanceof LayoutParams) {
            String className = ((LayoutParams) view.getLayoutParams()).mViewDelegateClassName;
            if (!TextUtils.isEmpty(className)) {
                if (className.indexOf('.') == -1) {
                    className = getContext().getPackageName() + "." + className;
                } else if (className.startsWith(".")) {
                    className = getContext().getPackageName() + className;
                }
                mViewDelegate = ViewDelegateFactory.createDelegate(getContext(), className);
            }
        }
        // Without a name, or when the factory returns null for it, the factory picks a delegate
        // from the view itself.
        if (mViewDelegate == null) {
            mViewDelegate = ViewDelegateFactory.createDelegate(view);
        }
    }

    public PullToRefreshView listener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
        return this;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pulls during a refresh or without a listener; the child keeps every touch.
        if (mIsRefreshing || mOnRefreshListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point and pointer are recorded only when the delegate says the press
                // spot is ready; otherwise mInitialMotionY stays -1.
                if (isReadyForPull(ev)) {
                    mInitialMotionX = ev.getX();
                    mInitialMotionY = ev.getY();
                    mActivePointerId = ev.getPointerId(0);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // -1 marks a down that was not ready for a pull.
                if (mIsBeingPulled || mInitialMotionY < 0) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // If the tracked pointer is gone, the first pointer is used instead.
                if (pointerIndex == -1) {
                    pointerIndex = 0;
                    mActivePointerId = ev.getPointerId(0);
                }
                float y = ev.getY(pointerIndex);
                // Example: with slop 8 and a down at (100, 200), a move to (103, 212) gives dY 12,
                // which exceeds both 8 and 3, so a pull starts; an upward move never starts one.
                float dY = y - mInitialMotionY;
                float dX = ev.getX(pointerIndex) - mInitialMotionX;
                // A pull starts on a mostly vertical downward drag longer than the touch slop.
                if (dY > mTouchSlop && dY > Math.abs(dX)) {
                    mIsBeingPulled = true;
                    onPullStarted(y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }
        // true takes the rest of the gesture from the child.
        return mIsBeingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Set only when the down came here directly; an intercepted gesture reaches here with
            // mIsBeingPulled already true.
            mHandlingTouchEventFromDown = true;
        }
        if (mHandlingTouchEventFromDown && !mIsBeingPulled) {
            // Nothing below took the gesture: look for a pull start ourselves.
            onInterceptTouchEvent(ev);
            // Always claims the gesture, so later moves keep arriving here.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored during a refresh.
                if (mIsBeingPulled && !mIsRefreshing) {
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    onPull(ev.getY(pointerIndex == -1 ? 0 : pointerIndex));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingPulled && mBackLayerIndicator != null) {
                    // The indicator decides what a release does; the container only resets its
                    // touch state and leaves the offset where it is.
                    mBackLayerIndicator.onPullRelease();
                }
                resetTouch();
                break;
        }
        return true;
    }

    private boolean isReadyForPull(MotionEvent ev) {
        if (mRefreshableView == null || !mRefreshableView.isShown() || mViewDelegate == null) {
            return false;
        }
        // Coordinates are made relative to the child before the delegate is asked.
        return mViewDelegate.isReadyForPull(mRefreshableView, ev.getX() - mRefreshableView.getLeft(),
                ev.getY() - mRefreshableView.getTop());
    }

    private void onPullStarted(float y) {
        mPullBeginY = y;
        if (mBackLayerIndicator != null) {
            mBackLayerIndicator.onPullStarted();
        }
    }

    private void resetTouch() {
        mIsBeingPulled = false;
        mHandlingTouchEventFromDown = false;
        mInitialMotionY = -1;
        mPullBeginY = -1;
    }

    private void onPull(float y) {
        // Damped offset from the drag distance since the pull started, never below 0.
        mCurrentOffset = Math.max(0, calculateOffset(y - mPullBeginY));
        onRefreshableViewMoved(mCurrentOffset);
        if (mBackLayerIndicator != null) {
            mBackLayerIndicator.onPulled(mCurrentOffset);
        }
    }

    /** Damped distance: half the finger's way, less the further the view is already pulled. */
    private int calculateOffset(float pulled) {
        // Example: in a 1000 px tall view already at offset 360, the ratio is 0.64 and its root
        // 0.8, so a 100 px drag gives 100 / 2 * 0.8 = 40 px. The ratio uses the previous offset,
        // so damping grows as the view comes down; a height of 0 becomes 1 to avoid dividing by
        // zero.
        int height = getHeight() > 0 ? getHeight() : 1;
        double ratio = Math.max(0, (double) (height - mCurrentOffset) / height);
        return (int) (pulled / 2f * Math.sqrt(ratio));
    }

    /** Moves the refreshable view down by distance pixels. */
    protected void onRefreshableViewMoved(int distance) {
        if (mRefreshableView != null) {
            mRefreshableView.setTranslationY(distance);
        }
    }

    private void animateTo(int target, long duration, AnimatorListenerAdapter end) {
        // Animates mCurrentOffset from its present value to target, moving the view and passing
        // each value to the indicator's release; end runs when the animation finishes.
        ValueAnimator animator = ValueAnimator.ofInt(mCurrentOffset, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentOffset = (Integer) animation.getAnimatedValue();
                onRefreshableViewMoved(mCurrentOffset);
                if (mBackLayerIndicator != null) {
                    mBackLayerIndicator.release(mCurrentOffset);
                }
            }
        });
        animator.addListener(end);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /** Moves back to the refresh position (releaseOffset) and starts the refresh there. */
    public void releaseToRefresh(int releaseOffset) {
        // Takes 300 ms. When it ends, the indicator is told if one is set; without one, the
        // refresh starts here directly.
        animateTo(releaseOffset, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mBackLayerIndicator != null) {
                    mBackLayerIndicator.onRefreshStarted();
                } else {
                    onRefreshStarted();
                }
            }
        });
    }

    public void release() {
        release(null);
    }

    /** Moves back to rest, ends any refresh and then tells the listener. */
    public void release(final OnRefreshCompleteListener listener) {
        animateTo(0, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flags clear only once the view is back at 0, so no pull can start during the
                // animation.
                mIsRefreshing = false;
                mIsRefreshCompleting = false;
                if (mBackLayerIndicator != null) {
                    mBackLayerIndicator.onReset();
                }
                if (listener != null) {
                    listener.onRefreshComplete();
                }
            }
        });
    }

    public void onRefreshStarted() {
        // Without a listener nothing starts and mIsRefreshing stays false.
        if (mOnRefreshListener != null) {
            mIsRefreshing = true;
            mOnRefreshListener.onRefreshStarted();
        }
    }

    public void onRefreshComplete() {
        onRefreshComplete(null);
    }

    /** Ends the running refresh; without one, the listener is told at once. */
    public void onRefreshComplete(OnRefreshCompleteListener listener) {
        // When no refresh is running, the listener is called at once, so callers need not check
        // first.
        if (!mIsRefreshing) {
            if (listener != null) {
                listener.onRefreshComplete();
            }
            return;
        }
        // When a completion is already running, this call returns without calling its listener.
        if (mIsRefreshCompleting) {
            return;
        }
        mIsRefreshCompleting = true;
        if (mBackLayerIndicator != null) {
            // The indicator receives the listener to pass on; without an indicator, release
            // animates back and then calls it.
            mBackLayerIndicator.onRefreshComplete(listener);
        } else {
            release(listener);
        }
    }

    static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Delegate class name from the ptrViewDelegateClass attribute; null when the attribute is
         * absent.
         */
        final String mViewDelegateClassName;

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshView);
            mViewDelegateClassName = a.getString(R.styleable.PullToRefreshView_ptrViewDelegateClass);
            a.recycle();
        }
    }
}
