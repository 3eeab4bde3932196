/*
 * Replaces the base pull-to-refresh header movement with callbacks: pull distance, reset and
 * refreshing are each forwarded to a MyCityScrollListener. The header size is fixed rather than
 * read from styled attributes. The overrides call the listener directly, so
 * setMyCityScrollListener must be called before the user can pull.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Log;

public class MyCityPullToRefreshListView extends PullToRefreshListView {

    private MyCityScrollListener mMyCityScrollListener;

    public MyCityPullToRefreshListView(Context context) {
        super(context);
    }

    public MyCityPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setHeaderScroll(int value) {
        mMyCityScrollListener.onPullToRefresh(value);
    }

    @Override
    protected int getHeaderSize() {
        // Threshold is a third of dip2px(150); for example, 450px at density 3 gives 150.
        return  DensityUtil.dip2px(getContext(),150) / 3;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {

    }

    @Override
    protected void smoothScrollTo(int scrollValue) {
        // The target scrollValue is ignored, and any scroll-back is reported only as a reset.
        Log.i("***","reseting");
        mMyCityScrollListener.onReset();
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        mMyCityScrollListener.onRefreshing();
    }

    public void setMyCityScrollListener(MyCityScrollListener myCityScrollListener) {
        this.mMyCityScrollListener = myCityScrollListener;
    }
    /**
     * 同城页下拉刷新监听
     */
    public interface MyCityScrollListener {

        /**
         * 在下拉刷新时进行动画设置
         */
        void onPullToRefresh(int value);

        /**
         * 重置的时候刷新动画
         */
        void onReset();

        /**
         * 刷新响应回调
         */
        void onRefreshing();

    }
}
