/*
 * Implements a container whose single content child can be dragged upward to trigger a refresh,
 * revealing a grey back layer that holds an indicator view. onInterceptTouchEvent watches each
 * gesture and starts a pull once the finger moves up past the touch slop on a view whose delegate
 * reports it is ready. onTouchEvent then feeds moves to onPull, which translates the content by a
 * damped offset and reports that offset to the indicator. The public methods releaseToRefresh,
 * onRefreshStarted, onRefreshComplete and release move the content to a held offset, notify the
 * refresh listener and animate it back to zero. The touch anchors, mCurrentOffset/mBaseOffset and
 * the refreshing flags are shared across these steps, and the end of release() clears them.
 */
package com.taobao.fleamarket.ui.pulltorefresh;

import android.animation.Animator;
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.pulltorefresh.viewdelegates.FishTopMoreListViewDelegate;
import com.taobao.fleamarket.ui.pulltorefresh.viewdelegates.ViewDelegate;
import com.taobao.fleamarket.ui.widget.FishTopMoreListView;
import com.taobao.fleamarket.util.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 释放刷新控件
 */

public class PullToUpRefreshView extends FrameLayout {

    private static final String LOG_TAG = "PullToRefreshView";


    /**
     * Only read by isDestroyed, which logs a warning when it is set.
     */
    private boolean mIsDestroyed = false;

    // Default is false
    private boolean mIsBeingPulled;

    // Default is false
    private boolean mIsRefreshing;

    //当前滚动的距离
    private int mCurrentOffset;

    //开始拉动时基准点
    private int mBaseOffset;

    //多点触摸第一根手指ID
    private int mActivePointerId;

    //最小滚动距离
    private int mTouchSlop;

    // Initial motion positions
    private float mInitialMotionX;
    /**
     * Stays -1 after resetTouch until a DOWN on a ready view records it; the MOVE branch of
     * onInterceptTouchEvent treats any value at or below 0 as no eligible gesture.
     */
    private float mInitialMotionY;

    /**
     * Last Y seen by onTouchEvent's move handling; -1 after resetTouch, and only advanced when the
     * finger moves downward.
     */
    private float mLastMotionY;
    /**
     * Y the pull distance is measured from; set when a pull starts and re-anchored together with
     * mBaseOffset whenever the active pointer changes, so the offset continues instead of jumping.
     */
    private float mPullBeginY;

    // Pull-to-Refresh fields
    private OnRefreshListener mOnRefreshListener;

    /**
     * Receives every pull, release and refresh lifecycle callback; null until indicator()
     * succeeds.
     */
    private UpBackLayerIndicator mBackLayerIndicator;

    /**
     * Full-size grey layer added as the first child, behind the content, so it shows through where
     * the content has been translated up.
     */
    private RelativeLayout mBackLayerWrapper;
    /**
     * The content child being translated; every addView override points it at the newest child.
     */
    private View mRefreshableView;
    /**
     * Decides from touch coordinates whether the content allows a pull; chosen in
     * setRefreshableView.
     */
    private ViewDelegate mViewDelegate;


    /**
     * Set by onRefreshComplete() and cleared at the end of release(), so repeated completion calls
     * during one finish reach the indicator once.
     */
    private boolean mIsRefreshCompleting = false;

    /**
     * True when the gesture's DOWN reached onTouchEvent directly because no child consumed it;
     * later events of that gesture are then routed through onInterceptTouchEvent until a pull
     * starts.
     */
    private boolean mHandlingTouchEventFromDown;

    public PullToUpRefreshView(Context context) {
        this(context, null);
    }

    public PullToUpRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the wrapper must exist before the default indicator is inflated into it, and
     * initBackLayerIndicator does nothing while the wrapper is null.
     */
    public PullToUpRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPullToRefreshView(context);
        initBackLayerWrapper(context);

        indicator(new UpBackLayerIndicator());
    }

    private void initPullToRefreshView(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        // Puts the motion anchors at the -1 sentinel before any touch arrives.
        resetTouch();
    }

    private void initBackLayerWrapper(Context context){
        mBackLayerWrapper = new RelativeLayout(context);
        FrameLayout.LayoutParams backLayerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This goes through the overridden addView, so the wrapper takes the first child slot and
        // the child-count check leaves room for one content child.
        addView(mBackLayerWrapper,backLayerLayoutParams);
        mBackLayerWrapper.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    /**
     * Can be called again to swap indicators; each call inflates the new layout into the same
     * wrapper, on top of whatever it already holds.
     */
    public PullToUpRefreshView indicator(UpBackLayerIndicator backLayerIndicator){
        initBackLayerIndicator(backLayerIndicator);
        return this;
    }

    private void initBackLayerIndicator(UpBackLayerIndicator mBackLayerIndicator) {
        if (mBackLayerIndicator != null && mBackLayerWrapper!=null) {
          // With a non-null root, inflate attaches the layout to the wrapper and returns the root,
          // so contentView is the wrapper itself rather than the inflated layout's top view.
          View contentView = LayoutInflater.from(getContext()).inflate(mBackLayerIndicator.getIndicatorLayoutId(),mBackLayerWrapper);
          mBackLayerIndicator.onViewCreated(PullToUpRefreshView.this,contentView);
          this.mBackLayerIndicator = mBackLayerIndicator;
        }
    }


    @Override
    public void addView(@NotNull View child) {
        // The count includes the back-layer wrapper: with the wrapper and one content child
        // present it is 2, so a further child throws before it is attached.
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
        super.addView(child);
        // Every successful add replaces the refreshable view and picks a new delegate for it.
        setRefreshableView(child);
    }

    @Override
    public void addView(@NotNull View child, int index) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
        super.addView(child, index);
        setRefreshableView(child);
    }

    @Override
    public void addView(@NotNull View child, int width, int height) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
        super.addView(child, width, height);
        setRefreshableView(child);
    }

    @Override
    public void addView(@NotNull View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
        super.addView(child, params);
        setRefreshableView(child);
    }

    @Override
    public void addView(@NotNull View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("PullToRefreshView can host only one direct child");
        }
        super.addView(child, index, params);
        setRefreshableView(child);
    }


    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning the subclass lets children declared in XML carry ptrViewDelegateClass, which
        // getViewDelegateFromLayoutParams reads back.
        return new PullToUpRefreshView.LayoutParams(getContext(), attrs);
    }

    /**
     * Delegate choice order: the FishTopMoreListView delegate, then a class named in the child's
     * layout params, then whatever ViewDelegateFactory builds for the view.
     */
    private void setRefreshableView(View mRefreshableView){
        this.mRefreshableView = mRefreshableView;

        if (mRefreshableView != null && mRefreshableView instanceof FishTopMoreListView) {
            mViewDelegate = new FishTopMoreListViewDelegate();
        } else {
            // Any other AbsListView is rejected with an exception only when EnvConfig's debug flag
            // is on; otherwise it falls through to the normal lookup.
            if (mRefreshableView != null && mRefreshableView instanceof AbsListView && EnvConfig.SesameUrlProvider.getDebug()) {
                throw new RuntimeException("ListView Must FishTopMoreListView");
            }
            mViewDelegate = getViewDelegateFromLayoutParams(mRefreshableView);
            if (mViewDelegate == null) {
                mViewDelegate = ViewDelegateFactory
                        .createDelegate(mRefreshableView);
            }
        }
    }
    private ViewDelegate getViewDelegateFromLayoutParams(View mRefreshableView) {
        if (mRefreshableView != null && mRefreshableView.getLayoutParams() instanceof PullToUpRefreshView.LayoutParams) {
            PullToUpRefreshView.LayoutParams lparams = (PullToUpRefreshView.LayoutParams) mRefreshableView
                    .getLayoutParams();
            String viewDelegateClassName = lparams.getViewDelegateClassName();

            if (!TextUtils.isEmpty(viewDelegateClassName)) {
                // A name without a dot gets the app package and a dot prepended, a name starting
                // with a dot gets just the package prepended, and any other name is used as given;
                // with package p, MyDelegate becomes p.MyDelegate and .ui.MyDelegate becomes
                // p.ui.MyDelegate.
                int lastDotIndex = viewDelegateClassName.indexOf('.');

                if (lastDotIndex == -1) {
                    viewDelegateClassName = getContext().getPackageName() + "."
                            + viewDelegateClassName;
                } else if (lastDotIndex == 0) {
                    viewDelegateClassName = getContext().getPackageName()
                            + viewDelegateClassName;
                }

                ViewDelegate delegate = (ViewDelegate) ViewDelegateFactory.createDelegate(
                        getContext(), viewDelegateClassName);
                return delegate;
            }
        }
        // Null means no usable attribute; setRefreshableView then falls back to the factory.
        return null;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public PullToUpRefreshView listener(OnRefreshListener onRefreshListener){
        this.mOnRefreshListener = onRefreshListener;
        return this;
    }


    /**
     * Returning true makes this view take over the rest of the gesture, so the child stops getting
     * events and onTouchEvent handles the pull.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        LogUtil.debug(LOG_TAG, "onInterceptTouchEvent: " + ev.toString());

        // While a refresh runs, no new pull starts and children get all touches.
        if (isRefreshing()) {
            return false;
        }

        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // canRefresh(true) also requires a refresh listener, so without listener() no
                // gesture is ever recorded.
                if (!canRefresh(true)) {
                    break;
                }
                if (isReadyForPull(ev)) {
                    final float x = ev.getX(), y = ev.getY();
                    mInitialMotionX = x;
                    mInitialMotionY = y;
                    // Pointer 0 is used because a DOWN carries only the first finger.
                    mActivePointerId = ev.getPointerId(0);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // mInitialMotionY at or below 0 means the DOWN was not accepted, so the gesture is
                // ignored.
                if (mIsBeingPulled || mInitialMotionY <= 0) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    // A valid pointer hasn't been found. This usually happens
                    // if a move event was intercepted when a pointer was
                    // down, then released (like with Viewpager, when swipping
                    // quickly). Let's take the the current pointer for now
                    pointerIndex = 0;
                    mActivePointerId = ev.getPointerId(pointerIndex);
                }
                final float y = ev.getY(pointerIndex), x = ev.getX(pointerIndex);

                final float dY = y - mInitialMotionY;
                final float dX = x - mInitialMotionX;

                // Only upward, mostly vertical movement past the slop starts a pull; with a slop
                // of 16, moving from y=500 to y=480 with dX=5 gives dY=-20, |dY|>|dX| and 20>16,
                // so the pull starts, while moving down never does.
                if (Math.abs(dY) > Math.abs(dX) && -dY > mTouchSlop) {
                    mIsBeingPulled = true;
                    // The pull is anchored at this move's Y, not the DOWN's, so the slop distance
                    // is not counted in the offset.
                    onPullStarted(y);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Make sure we reset everything
                resetTouch();
                break;
        }

        LogUtil.debug(LOG_TAG, "onInterceptTouchEvent. Returning " + mIsBeingPulled);

        // Return true if we're being dragged
        return mIsBeingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        LogUtil.debug(LOG_TAG, "onTouchEvent: " + ev.toString());

        // A DOWN only lands here when no child consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mHandlingTouchEventFromDown = true;
        }

        // In that case onInterceptTouchEvent is not called for later events, so they are passed to
        // it by hand until it detects the pull; returning true keeps the gesture coming here.
        if (mHandlingTouchEventFromDown && !mIsBeingPulled) {
            onInterceptTouchEvent(ev);
        } else {
            if (mRefreshableView == null) {
                return false;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // This only tells the indicator; touch state is reset later, at the end of
                    // release().
                    onActionUp();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int newPointerIndex = ev.getActionIndex();
                    final int newPointerId = ev.getPointerId(newPointerIndex);
                    final int x = (int) ev.getX(newPointerIndex);
                    final int y = (int) ev.getY(newPointerIndex);
                    mActivePointerId = newPointerId;
                    mInitialMotionX = x;
                    mInitialMotionY = y;
                    mPullBeginY = y;
                    // The new finger becomes the anchor and the existing offset becomes the base,
                    // so switching fingers continues the drag from the current position.
                    mBaseOffset = mCurrentOffset;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (isRefreshing()) {
                        return false;
                    }
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        pointerIndex = 0;
                        mActivePointerId = ev.getPointerId(pointerIndex);
                    }

                    final float x = ev.getX(pointerIndex), y = ev.getY(pointerIndex);

                    // onPull measures from mPullBeginY, not from the last Y, so each move sets an
                    // absolute offset.
                    if (mIsBeingPulled && y != mLastMotionY) {
                        float dY = y - mLastMotionY;
                        onPull(y);
                        if (dY > 0) {
                            mLastMotionY = y;
                        }
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Converts the raw screen touch into coordinates relative to the content view before asking
     * the delegate; a view whose top-left is at screen (0, 200) and a touch at raw (300, 950)
     * gives (300, 750).
     */
    final boolean isReadyForPull(MotionEvent ev) {
        /**
         * Check if the view itself is showing. If it isn't, then we don't allow pull to rfresh
         */
        boolean isReady = false;
        // A hidden view or no view is never ready.
        if(mRefreshableView == null || !mRefreshableView.isShown()){
            return isReady;
        }

        int[] mViewLocationResult = new int[2];
        mRefreshableView.getLocationOnScreen(mViewLocationResult);
        int offsetX = mViewLocationResult[0];
        int offsetY = mViewLocationResult[1];
        int touchX = (int)ev.getRawX();
        int touchY = (int)ev.getRawY();
        // Without a delegate the answer stays false.
        if (mViewDelegate != null) {
            isReady = mViewDelegate.isReadyForPull(mRefreshableView, touchX - offsetX, touchY - offsetY);
        }
       return isReady;
    }

    void onPullStarted(float y) {
        LogUtil.debug(LOG_TAG, "onPullStarted");
        mPullBeginY = y;
        // A new pull always starts from a base of zero, even if the content still sits at an
        // offset.
        mBaseOffset = 0;
        if(mBackLayerIndicator != null){
            mBackLayerIndicator.onPullStarted();
        }
    }

    /**
     * Ends any pull and restores the -1 sentinels the intercept logic tests for; mCurrentOffset
     * and the refreshing flags are left as they are.
     */
    void resetTouch(){
        mIsBeingPulled = false;
        mHandlingTouchEventFromDown = false;
        mPullBeginY = -1;
        mLastMotionY = -1;
        mInitialMotionY = -1;
    }

    void onPull(float y) {
        LogUtil.debug(LOG_TAG, "onPull");

        // Negative when the finger is above where the pull started.
        float pullY = y - mPullBeginY;
        int offset = calculateTopMarginOffset(pullY);
        mCurrentOffset = mBaseOffset + offset;

        refreshableViewBeingDragged(mCurrentOffset);
        //inform backLayer
        if(mBackLayerIndicator != null){
            mBackLayerIndicator.onPulled(mCurrentOffset);
        }
    }


    /**
     * Only offsets at or below zero move the content, so pulling back past the start leaves it at
     * its last applied translation while the indicator still gets the positive value.
     */
    private void refreshableViewBeingDragged(int offset) {
        if(mRefreshableView != null && offset <=0){
            mRefreshableView.setTranslationY(offset);
        }
    }


    /**
     * Does nothing if no pull was under way; what follows is up to the indicator's onPullRelease.
     */
    private void onActionUp(){
        if (mIsBeingPulled) {

            if(mBackLayerIndicator != null){
                mBackLayerIndicator.onPullRelease();
            }

        }
    }


    private void onSecondaryPointerUp(MotionEvent ev) {
        // Extracts the index of the lifted finger from the packed action value.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mInitialMotionX = (int) ev.getX(newPointerIndex);
            mInitialMotionY = (int) ev.getY(newPointerIndex);
            mPullBeginY = mInitialMotionY;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            mBaseOffset = mCurrentOffset;
        }
    }

    private boolean isDestroyed() {
        if (mIsDestroyed) {
            LogUtil.warn(LOG_TAG, "PullToRefreshAttacher is destroyed.");
        }
        return mIsDestroyed;
    }

    /**
     * Animates the content from its current offset to -releaseOffset, where it is held during the
     * refresh, and fires the indicator's onRefreshStarted when the 300 ms animation ends; with
     * mCurrentOffset=-180 and releaseOffset=120 the content eases from -180 to -120.
     */
    public void releaseToRefresh(final int releaseOffset) {
        if (mRefreshableView != null) {
            //animate
            ValueAnimator releaseAnimator = ValueAnimator.ofInt(mCurrentOffset, -releaseOffset);
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int length = (int) animation.getAnimatedValue();
                    mRefreshableView.setTranslationY(length);
                    LogUtil.debug("", "refreshable layer release : " + length);

                    if(mBackLayerIndicator != null){
                        mBackLayerIndicator.release(length);
                    }

                    // Keeping mCurrentOffset in step means a later release() animates back from
                    // the held position.
                    mCurrentOffset = length;
                }
            });
            releaseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if(mBackLayerIndicator != null){
                        mBackLayerIndicator.onRefreshStarted();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            releaseAnimator.setInterpolator(new AccelerateInterpolator());
            releaseAnimator.setDuration(300);
            releaseAnimator.start();
        }
    }

    public void release(){
        release(null);
    }

    public void release(final OnRefreshCompleteListener listener) {
        if (mRefreshableView != null) {
            // A positive offset, left when the finger was pulled back below the start, is treated
            // as zero, so the animation never runs through positive values.
            mCurrentOffset = mCurrentOffset > 0 ? 0 : mCurrentOffset;
            //animate
            ValueAnimator releaseAnimator = ValueAnimator.ofInt(mCurrentOffset, 0);
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int length = (int) animation.getAnimatedValue();
                    mRefreshableView.setTranslationY(length);
                    LogUtil.debug("", "refreshable layer release : " + length);

                    if (mBackLayerIndicator != null) {
                        mBackLayerIndicator.release(length);
                    }

                    mCurrentOffset = length;
                }
            });
            releaseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Refreshing and touch state are cleared only once the content is back at
                    // zero, so during a refresh no new pull can start mid-animation.
                    mIsRefreshing = false;
                    resetTouch();
                    if(listener!=null){
                        listener.onRefreshComplete();
                    }
                    mBackLayerIndicator.onReset();

                    mIsRefreshCompleting = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            releaseAnimator.setInterpolator(new AccelerateInterpolator());
            releaseAnimator.setDuration(200);
            releaseAnimator.start();
        }
    }

    /**
     * Without a refresh listener this neither marks the view refreshing nor notifies anyone.
     */
    public void onRefreshStarted(){
        if(mOnRefreshListener !=null){
            mIsRefreshing = true;
            mOnRefreshListener.onRefreshStarted();
        }
    }
    public void onRefreshComplete(){
        // Ignored unless a refresh is running and no completion is already in progress, so
        // duplicate calls before release() finishes do nothing.
        if (mIsRefreshing && !mIsRefreshCompleting && mBackLayerIndicator != null){
            mBackLayerIndicator.onRefreshComplete(null);
            mIsRefreshCompleting = true;
        }
    }

    /**
     * Unlike the no-argument form, this has no refreshing or duplicate check and does not set
     * mIsRefreshCompleting.
     */
    public void onRefreshComplete(OnRefreshCompleteListener listener){
        if(mBackLayerIndicator != null){
            mBackLayerIndicator.onRefreshComplete(listener);
        }
    }


    /**
     * Halves the finger distance and scales it by sqrt((height - mCurrentOffset) / height); with
     * height 1000, a pull of -200 at offset 0 gives -100, while a pull of -300 at offset -100
     * gives ratio 1.1, factor about 1.049, and -157 after truncation toward zero.
     */
    public int calculateTopMarginOffset(float y){
        int totalHeight = mRefreshableView.getHeight();
        double ratio = ((double)(totalHeight - mCurrentOffset))/totalHeight;
        return (int) ( (y / 2f) * Math.sqrt(ratio));
    }

    /**
     * With isPullDown true a refresh listener is also required; with false only the refreshing
     * flag matters.
     */
    private boolean canRefresh(boolean isPullDown) {
        return !mIsRefreshing && (!isPullDown || mOnRefreshListener != null);
    }

    /**
     * Carries the optional ptrViewDelegateClass attribute from XML so setRefreshableView can build
     * the delegate named there.
     */
    static class LayoutParams extends FrameLayout.LayoutParams {
        private final String mViewDelegateClassName;

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshView);
            mViewDelegateClassName = a.getString(R.styleable.PullToRefreshView_ptrViewDelegateClass);
            // The TypedArray is recycled right after the single read, as the framework requires.
            a.recycle();
        }

        String getViewDelegateClassName() {
            return mViewDelegateClassName;
        }
    }

}
