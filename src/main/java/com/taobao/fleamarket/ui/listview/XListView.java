/*
 * Tracks two activities in flags, mPullRefreshing and mPullLoading, which a gesture or scroll sets
 * and which are cleared only by stopRefresh, stopLoadMore or turning load-more off. The header is
 * a zero-height row whose height follows the finger, and its content's natural height is the
 * release threshold. The list registers itself as its own scroll listener and forwards events to
 * the listener that callers set.
 */
package com.taobao.fleamarket.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh in a header and load-more in a footer. Pulling the header past
 * its full height and letting go calls onRefresh; reaching (or tapping) the footer while
 * loading more is enabled calls onLoadMore. stopRefresh and stopLoadMore end each.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this when the header grows: a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooterView;
    private int mHeaderContentHeight;
    /**
     * -1 means no last position is known; touch handling reads the raw Y afresh whenever it sees
     * -1.
     */
    private float mLastY = -1;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mEnablePullLoad;
    private boolean mFooterAdded;
    private View mEmptyView;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContent.setPadding(0, padding, 0, padding);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header row starts 0 high, and its content is bottom-aligned, so the content is
        // revealed from its bottom edge as the row grows.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        // Measured with unspecified specs to get the content's full natural height before layout;
        // the header must grow past this height to trigger a refresh.
        mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderContentHeight = mHeaderContent.getMeasuredHeight();

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter, so that it is always the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
            // Visibility follows whatever setPullLoadEnable set before the adapter came.
            mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list stays registered with super as the scroll listener because onScroll drives
        // load-more; a caller's listener is stored here and called from there.
        mScrollListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Turning load-more off also drops a load in progress, so enabling it later can start a
        // new one.
        if (!enable) {
            mPullLoading = false;
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // Collapses the header to 0 after a refresh; does nothing if no refresh was running.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        super.setEmptyView(emptyView);
    }

    /** While loading (true) the empty view stays hidden; afterwards (false) it shows if empty. */
    public void changeEmpty(boolean loading) {
        if (loading) {
            // Taking the empty view away from super keeps the list from showing it while no data
            // has come yet.
            super.setEmptyView(null);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            super.setEmptyView(mEmptyView);
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Heights below 0 are clamped, so an upward drag can only close the header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Allows at most one load at a time and none while a refresh runs; the listener fires once
        // for each load started.
        if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
            mPullLoading = true;
            mFooterView.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows or shrinks only at the top of the list with no refresh running,
                // and only once it is open or the drag goes down. Returning true keeps ListView
                // from scrolling meanwhile, and setSelection(0) keeps the header in view.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            // Any other action, release and cancel included, ends the pull. A header taller than
            // its content starts a refresh and is held at exactly the content height; a shorter
            // one snaps closed.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        setHeaderHeight(mHeaderContentHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer row on screen asks for more (header and footer alone are no content).
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
