/*
 * Wraps a scrollable view between a header and a footer in a vertical LinearLayout, and turns
 * vertical drags at the view's start or end into a pull that scrolls the whole container. Touch
 * handling (onInterceptTouchEvent, then onTouchEvent and pullEvent) decides whether a drag is a
 * pull and which end it comes from, and stores that end in mCurrentMode. pullEvent moves the
 * container and steps mState between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Every state change
 * goes through setState, which calls the matching hook. Releasing past the threshold scrolls the
 * header or footer into view and then calls the listener; onRefreshComplete resets and scrolls
 * back to 0. Padding set to minus the header and footer heights keeps both out of sight at rest.
 */
package com.taobao.fleamarket.ui.listview.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.fleamarket.R;

/**
 * A vertical container around a scrollable view (T) with a header above it and a footer below.
 * Pulling past the header (or footer) size and letting go starts a refresh, which lasts until
 * onRefreshComplete. Subclasses may replace how the header follows the pull (setHeaderScroll,
 * getHeaderSize, smoothScrollTo) and what the refreshing state does (onRefreshing).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends allow a pull; with BOTH, mCurrentMode records which end the current pull uses.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Listener that is told which end the refresh came from; the two setOnRefreshListener
     * overloads keep only one listener kind at a time.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * RESET is rest; PULL_TO_REFRESH and RELEASE_TO_REFRESH occur during a drag, short of or past
     * the header size; REFRESHING follows a release and MANUAL_REFRESHING follows setRefreshing,
     * and isRefreshing counts both.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /**
     * Finger travel is divided by this before it scrolls the container, so a 100 px drag scrolls
     * 50 px.
     */
    private static final float FRICTION = 2.0f;

    private State mState = State.RESET;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The end the current or last pull came from; never BOTH, since setMode maps BOTH to
     * PULL_FROM_START and touch handling sets a single end.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private int mTouchSlop;
    private boolean mIsBeingDragged;
    /**
     * mInitialMotionY is where the drag began and gives pullEvent its distance; mLastMotionX and
     * mLastMotionY are the latest points, used for the slop test.
     */
    private float mInitialMotionY, mLastMotionX, mLastMotionY;
    /**
     * Only one scroll animation runs at a time; smoothScrollTo cancels the previous one.
     */
    private ValueAnimator mScrollAnimator;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createLoadingLayout(context);
        mFooterLayout = createLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // Children go in the order header, refreshable view, footer, through super.addView; the
        // view has zero height and weight 1, so it fills whatever the header and footer leave.
        super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // ptrMode is an index into Mode, clamped to 0..3, so 5 gives BOTH and -1 gives
            // DISABLED.
            int mode = a.getInteger(R.styleable.PullToRefresh_ptrMode, 1);
            mMode = Mode.values()[Math.max(0, Math.min(mode, Mode.values().length - 1))];
        }
        // Runs after the header and footer exist, because it styles their children.
        handleStyledAttributes(a);
        a.recycle();
        // Runs even without the attribute, so header and footer visibility and mCurrentMode match
        // the default mode.
        setMode(mMode);
    }

    /**
     * Builds a header or footer in which child 0 is a small spinner, hidden at first, and child 1
     * is the text; showState and handleStyledAttributes reach them by these indexes, so the order
     * must stay.
     */
    private LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels; the text gets half of it as left padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(0xff666666);
        text.setPadding(padding / 2, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * loading shows the spinner beside the text; an empty text leaves the layout blank.
     */
    private void showState(LinearLayout layout, String text, boolean loading) {
        layout.getChildAt(0).setVisibility(loading ? View.VISIBLE : View.GONE);
        ((TextView) layout.getChildAt(1)).setText(text);
    }

    /** Applies the header look from the PullToRefresh attributes. */
    protected void handleStyledAttributes(TypedArray a) {
        // Each attribute applies only when set; otherwise the defaults from createLoadingLayout
        // remain.
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
            mHeaderLayout.setBackgroundDrawable(background);
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            // The header text colour also goes to the footer.
            int color = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0xff666666);
            ((TextView) mHeaderLayout.getChildAt(1)).setTextColor(color);
            ((TextView) mFooterLayout.getChildAt(1)).setTextColor(color);
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
        }
    }

    /**
     * Called from the base constructor before the subclass's own fields are initialised, so it
     * must not depend on them.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is at its top, so a downward drag should pull the header instead of
     * scrolling the view.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * Hides the header or footer for an end that is not allowed, which also makes updatePadding
     * reserve no space for it; requestLayout lets that padding be recomputed.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
        mHeaderLayout.setVisibility(mode.permitsPullFromStart() ? View.VISIBLE : View.GONE);
        mFooterLayout.setVisibility(mode.permitsPullFromEnd() ? View.VISIBLE : View.GONE);
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        requestLayout();
    }

    /**
     * Setting one listener kind clears the other, so callRefreshListener calls at most one.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from code, as if the user had pulled from the start. */
    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh runs. With only PULL_FROM_END allowed, mCurrentMode keeps that
        // end, so the footer shows the loading state.
        if (!isRefreshing()) {
            if (mMode.permitsPullFromStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
            }
            // With doScroll false, the listener is called at once and the header is not scrolled
            // into view.
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        // Acts only while refreshing, so a second call does nothing.
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    final void setState(State state, boolean doScroll) {
        // The state is stored before the hook runs, so the hook and anything it triggers see the
        // new state.
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll);
                break;
        }
    }

    private LinearLayout currentLayout() {
        // The header serves pulls from the start and also a DISABLED mode.
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    protected void onPullToRefresh() {
        // The prompt text differs by end; the spinner stays hidden until the refresh starts.
        showState(currentLayout(), mCurrentMode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新", false);
    }

    protected void onReleaseToRefresh() {
        showState(currentLayout(), "松开刷新", false);
    }

    /** Shows the loading header, scrolls it into view (if doScroll) and then calls the listener. */
    protected void onRefreshing(boolean doScroll) {
        showState(currentLayout(), "正在加载...", true);
        if (doScroll) {
            // A negative scroll shows the header and a positive one the footer, each by its full
            // height: a 60 px header gives -60.
            int target = mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
            // The listener runs only if this animation ends without being cancelled; a later
            // smoothScrollTo, for example from onReset, cancels it and the listener is then not
            // called.
            smoothScrollTo(target, new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            callRefreshListener();
        }
    }

    protected void onReset() {
        // Clears both texts and spinners and animates back to 0; it also ends a drag, since RESET
        // also follows a release that does not refresh.
        mIsBeingDragged = false;
        showState(mHeaderLayout, "", false);
        showState(mFooterLayout, "", false);
        smoothScrollTo(0);
    }

    private void callRefreshListener() {
        // The end for OnRefreshListener2 comes from mCurrentMode, set by the pull or by
        // setRefreshing.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    protected int getHeaderSize() {
        // Heights from the last layout; pullEvent compares the scroll against these.
        return mHeaderLayout.getHeight();
    }

    protected int getFooterSize() {
        return mFooterLayout.getHeight();
    }

    /** Scrolls the container so that a negative value shows the header, a positive one the footer. */
    protected void setHeaderScroll(int value) {
        scrollTo(0, value);
    }

    protected void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    /**
     * Animates scrollY from its current value to scrollValue over 200 ms, passing each value to
     * setHeaderScroll so subclass overrides apply.
     */
    private void smoothScrollTo(int scrollValue, final Runnable onEnd) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        if (onEnd != null) {
            mScrollAnimator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag stops
                // onEnd from running after a cancel.
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        onEnd.run();
                    }
                }
            });
        }
        mScrollAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header and footer heights can change with size or layout, so the hiding padding is
        // recomputed each time.
        updatePadding();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePadding();
    }

    private void updatePadding() {
        // The header and footer sit outside the visible area until pulled in.
        int top = mHeaderLayout.getVisibility() == View.VISIBLE ? -mHeaderLayout.getMeasuredHeight() : 0;
        int bottom = mFooterLayout.getVisibility() == View.VISIBLE ? -mFooterLayout.getMeasuredHeight() : 0;
        // Padding changes only when it differs, which stops layout from looping; the extra layout
        // the new padding needs is posted so it is requested after the current pass.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean isReadyForPull() {
        // True when some allowed end is at its edge; the end itself is chosen later from the drag
        // direction.
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // No pulls while disabled or refreshing, so the child view gets every touch.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag, and the child keeps the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The start point is recorded only when a pull could begin from this position.
            if (isReadyForPull()) {
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && isReadyForPull()) {
            float y = event.getY();
            float diff = y - mLastMotionY;
            // A drag becomes a pull once it passes the touch slop and is more vertical than
            // horizontal: with slop 8, a move of 10 down and 3 across qualifies.
            if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(event.getX() - mLastMotionX)) {
                // diff of 1 or more is a downward pull from the start and -1 or less an upward
                // pull from the end; the chosen end goes to mCurrentMode for pullEvent and the
                // hooks.
                if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mIsBeingDragged = true;
                } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mLastMotionY = y;
                }
            }
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no child took it; claiming it when ready makes the
                // following moves arrive here.
                if (!isReadyForPull()) {
                    return false;
                }
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // When the gesture was never intercepted, the same pull test runs here.
                    onInterceptTouchEvent(event);
                }
                if (mIsBeingDragged) {
                    // pullEvent measures from mInitialMotionY to this latest point.
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold refreshes only when a listener is set;
                    // otherwise the container scrolls back.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        // doScroll is true, so the header or footer slides into place before the
                        // listener is called.
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // The scroll is the drag distance halved by FRICTION and clipped to the chosen end's
            // sign: from the start, a 100 px downward drag gives round(-100 / 2) = -50, and any
            // upward movement gives 0.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScroll);
        // The state changes only while pulled. Within the header size it is PULL_TO_REFRESH,
        // beyond it RELEASE_TO_REFRESH: with a 60 px header, -50 gives PULL_TO_REFRESH, -70 then
        // gives RELEASE_TO_REFRESH, and back to -50 returns to PULL_TO_REFRESH. Each hook runs
        // once per change, not on every move.
        if (newScroll != 0) {
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }
}
