/*
 * A vertical LinearLayout whose single child comes from the subclass's createRefreshableView
 * during construction. It watches touches in onInterceptTouchEvent without ever taking them. A
 * pull counts only when the press starts with the child scrolled to its top, ends more than the
 * threshold lower, and the child is still at its top at release; then onRefresh runs.
 */
package android.taobao.windvane.view.pullrefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that can be pulled to refresh: a drag from its start, past a threshold, while the
 * inner view is scrolled to its top, calls {@link #onRefresh()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, DISABLED
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    private final T refreshableView;
    private final Mode mode;
    private final AnimationStyle animationStyle;
    private final int threshold;
    private float downY = -1;

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        setOrientation(VERTICAL);
        this.mode = mode;
        this.animationStyle = style;
        // Eight touch slops; with a slop of 8 px, the finger must travel more than 64 px down.
        this.threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are set and must not rely on them.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** Runs when a pull is let go past the threshold. */
    protected abstract void onRefresh();

    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 means no pull is in progress: a press that starts while the child is scrolled
                // down cannot start one.
                downY = refreshableView.getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel past the threshold also refreshes, since ACTION_CANCEL shares this
                // branch.
                if (downY >= 0 && ev.getY() - downY > threshold && refreshableView.getScrollY() == 0) {
                    onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Always false, so the child keeps getting every event and scrolls as usual.
        return false;
    }
}
