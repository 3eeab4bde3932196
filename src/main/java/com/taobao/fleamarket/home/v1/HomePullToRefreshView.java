/*
 * Pull-to-refresh view that installs a HomeBackLayerIndicator as its back layer and lets an
 * optional listener take over movement of the refreshable view. While a listener is set, movement
 * distances go to it instead of the base handling. setMarketingPicUrl passes non-empty URLs to the
 * indicator.
 */
package com.taobao.fleamarket.home.v1;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.util.StringUtil;

public class HomePullToRefreshView extends PullToRefreshView {
    private OnRefreshableViewMovedListener onRefreshableViewMovedListener;
    private HomeBackLayerIndicator mHomeBackLayerIndicator;

    public HomePullToRefreshView(Context context) {
        super(context);
    }

    public HomePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnRefreshableViewMovedListener getOnRefreshableViewMovedListener() {
        return onRefreshableViewMovedListener;
    }

    @Override
    protected void initBackLayerIndicator() {
        // Kept in a field so getHomeBackLayerIndicator and setMarketingPicUrl can reach the same
        // indicator the base class uses.
        mHomeBackLayerIndicator = new HomeBackLayerIndicator();
        initBackLayerIndicator(mHomeBackLayerIndicator);
    }

    public void setOnRefreshableViewMovedListener(OnRefreshableViewMovedListener onRefreshableViewMovedListener) {
        this.onRefreshableViewMovedListener = onRefreshableViewMovedListener;
    }

    @Override
    protected void onRefreshableViewMoved(int distance) {
        // Exactly one handler runs: the listener when set, otherwise the base movement.
        if (onRefreshableViewMovedListener != null) {
            getOnRefreshableViewMovedListener().onRefreshableViewMoved(distance);
        } else {
            super.onRefreshableViewMoved(distance);
        }
    }

    public HomeBackLayerIndicator getHomeBackLayerIndicator() {
        return mHomeBackLayerIndicator;
    }

    public void setMarketingPicUrl(String url) {
        // Empty URLs are ignored, so an earlier picture stays in place.
        if (!StringUtil.isEmpty(url)) {
            mHomeBackLayerIndicator.loadMarketingPic(url);
        }
    }

    public interface OnRefreshableViewMovedListener {
        void onRefreshableViewMoved(int distance);
    }

}
