/*
 * Builds the home list header: action bar, search bar, hot-content group, and a banner pager
 * placed below that group. Banner and hot data arrive through setBanners and setHotInfo. The
 * search bar can be collapsed, expanded, hidden or shown, and onRefreshableViewMoved shifts the
 * banners with the list's pull offset.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.HomeItemPager;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.home.model.HotInfo;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class HomeHeaderView extends RelativeLayout {

    @XView(R.id.action_bar)
    private ActionBar mActionBar;
    @XView(R.id.search_bar)
    private SearchBar mSearchBar;
    @XView(R.id.top_category_group)
    private TopContentViewGroup mTopContentViewGroup;

    /**
     * Created in code rather than in the layout, and added to this view in initBanner.
     */
    private HomeItemPager mBanners;

    public HomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_header, this, true);
        XUtil.inject(this, this);
        initBanner(context);
        // With clipping off, children moved or drawn past the header's edges, such as the
        // translated banners, stay visible.
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    private void initBanner(Context context) {
        mBanners = new HomeItemPager(context);
        int marginTop = DensityUtil.dip2px(getContext(), 20);
        // The value named marginTop serves as the pager's starting height, 20 dp, until setBanners
        // sets the real height.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, marginTop);
        layoutParam.addRule(RelativeLayout.BELOW, R.id.top_category_group);
        addView(mBanners.getView(), layoutParam);
        // The pager is added after inflation and so would draw above the search bar; this call
        // puts the search bar back on top.
        mSearchBar.bringToFront();
    }


    public void setBanners(List<BannerInfo> bannerInfoList) {
        // A null or empty list leaves the pager and its current height as they were.
        if (bannerInfoList == null || bannerInfoList.size() == 0) {
            return;
        }
        // Keeps a 348:750 ratio to the screen width. A 1080 px screen gives 1080*348/750 = 501.12,
        // stored as 501 px.
        int height = DensityUtil.getScreenWidth(getContext()) * 348 / 750;
        mBanners.getView().getLayoutParams().height = height;
        mBanners.setData(bannerInfoList, HomeData.HomeItemType.Banner);
    }

    public void setHotInfo(List<HotInfo> list) {
        mTopContentViewGroup.update(list);
    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public void collapseSearchBar() {
        mSearchBar.collapse();
    }

    public void expandSearchBar() {
        mSearchBar.expand();
    }

    public void hideSearchBar() {
        mSearchBar.setVisibility(GONE);
    }

    public void showSearchBar() {
        mSearchBar.setVisibility(VISIBLE);
    }

    public int getHeightFromSearchBarToTop() {
        // A fixed 104 dp converted to pixels; the height is not measured from the layout.
        return DensityUtil.dip2px(getContext(), 104);
    }

    public void onRefreshableViewMoved(int offset) {
        // Moves only the banners, by the offset in pixels, while the rest of the header stays put.
        mBanners.getView().setTranslationY(offset);
    }

}
