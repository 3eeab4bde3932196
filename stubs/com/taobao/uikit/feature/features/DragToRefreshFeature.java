package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * Drag to refresh on a TRecyclerView: pulling down past the top asks for a reload
 * (onDragPositive); reaching the end, by pulling up or by scrolling there when negative drag is
 * automatic, asks for more (onDragNegative). Each side waits for its finish call before asking again.
 */
public class DragToRefreshFeature {

    /** Hears the drags. */
    public interface OnDragToRefreshListener {
        void onDragPositive();

        void onDragNegative();
    }

    private static final float PULL_DP = 64f;

    private final float pullPx;
    private boolean positiveEnabled;
    private boolean negativeEnabled;
    private boolean negativeAuto;
    private boolean positiveBusy;
    private boolean negativeBusy;
    private boolean negativeFinished;
    private int positiveColor;
    private int negativeColor;
    private OnDragToRefreshListener listener;
    private float downY = -1;

    private final RecyclerView.OnScrollListener scroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (negativeAuto && dy > 0 && atEnd(view)) {
                askNegative();
            }
        }
    };

    private final View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            RecyclerView view = (RecyclerView) v;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY >= 0) {
                        float d = e.getY() - downY;
                        if (d > pullPx && !view.canScrollVertically(-1)) {
                            askPositive();
                        } else if (-d > pullPx && atEnd(view)) {
                            askNegative();
                        }
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The orientation argument is ignored in this stub, which reads only vertical drags on a
     * LinearLayoutManager list, while the library's feature uses it to choose the drag direction.
     */
    public DragToRefreshFeature(Context context, int orientation) {
        this.pullPx = PULL_DP * (context == null ? 1f : context.getResources().getDisplayMetrics().density);
    }

    private static boolean atEnd(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        RecyclerView.Adapter<?> a = view.getAdapter();
        if (!(lm instanceof LinearLayoutManager) || a == null || a.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= a.getItemCount() - 1;
    }

    private void askPositive() {
        if (positiveEnabled && !positiveBusy && listener != null) {
            positiveBusy = true;
            listener.onDragPositive();
        }
    }

    private void askNegative() {
        if (negativeEnabled && !negativeBusy && !negativeFinished && listener != null) {
            negativeBusy = true;
            listener.onDragNegative();
        }
    }

    public void attach(TRecyclerView view) {
        view.addOnScrollListener(scroll);
        view.setOnTouchListener(touch);
    }

    public void detach(TRecyclerView view) {
        view.removeOnScrollListener(scroll);
        view.setOnTouchListener(null);
    }

    public void enablePositiveDrag(boolean enable) {
        positiveEnabled = enable;
    }

    public void enableNegativeDrag(boolean enable) {
        negativeEnabled = enable;
    }

    public void setNegativeDragAuto(boolean auto) {
        negativeAuto = auto;
    }

    /**
     * In this stub the two colours are only stored, because it draws no refresh indicator, while
     * the library's feature shows its refresh view in these colours.
     */
    public void setPositiveRefreshBackgroundColor(int color) {
        positiveColor = color;
    }

    public void setNegativeRefreshBackgroundColor(int color) {
        negativeColor = color;
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener l) {
        listener = l;
    }

    /** Ends the current drag of either side. */
    public void onDragRefreshComplete() {
        positiveBusy = false;
        negativeBusy = false;
    }

    /** finished: no more to load at the end; otherwise the end may ask again. */
    public void setNegativeRefreshFinish(boolean finished) {
        negativeFinished = finished;
        negativeBusy = false;
    }
}
