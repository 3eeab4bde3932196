/*
 * A horizontal row of five equal-width TopContentView cells. The row starts filled with built-in
 * defaults that have local icons and names but no links, so they are not clickable. update later
 * rebinds the cells from a supplied list, position by position, up to the cell count.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.model.HotInfo;

import java.util.ArrayList;
import java.util.List;

public class TopContentViewGroup extends LinearLayout {
    /**
     * This is the number of cells created; update ignores list entries beyond it.
     */
    private static final int DEFAULT_CATEGORY_COUNT = 5;

    private ArrayList<HotInfo> mTopContentViewModels;
    private ArrayList<TopContentView> mTopContentViews;// 一级分类

    public TopContentViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public TopContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopContentViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(HORIZONTAL);

        // Order matters: the default models must exist before the cells are built, because
        // building reads them by index.
        initDefaultCategoryViewModel();// 默认一级分类
        initDefaultCategoryView(context);
    }

    private void initDefaultCategoryView(Context context) {
        mTopContentViews = new ArrayList<TopContentView>();
        for(int i = 0; i < DEFAULT_CATEGORY_COUNT; i++){
            TopContentView topContentView = new TopContentView(context);
            // Zero width with weight 1 splits the row equally among the five cells.
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(topContentView, layoutParams);

            HotInfo hotInfo = mTopContentViewModels.get(i);
            // The index is set before binding so each cell's tracking event number matches its
            // position.
            hotInfo.index = i;
            topContentView.setViewModel(hotInfo);

            mTopContentViews.add(i, topContentView);
        }
    }

    /**
     * These defaults carry no link, so their cells stay unclickable until update supplies links.
     */
    private void initDefaultCategoryViewModel() {
        mTopContentViewModels = new ArrayList<HotInfo>();
        HotInfo topContentViewModel = new HotInfo();

        topContentViewModel.iconResourceId = R.drawable.icon_auction;
        topContentViewModel.name = "降降降";
        mTopContentViewModels.add(0, topContentViewModel);

        topContentViewModel = new HotInfo();
        topContentViewModel.iconResourceId = R.drawable.icon_favourite;
        topContentViewModel.name = "必买闲置";
        mTopContentViewModels.add(1,topContentViewModel);

        topContentViewModel = new HotInfo();
        topContentViewModel.iconResourceId = R.drawable.icon_city;
        topContentViewModel.name = "同城";
        mTopContentViewModels.add(2,topContentViewModel);

        topContentViewModel = new HotInfo();
        topContentViewModel.iconResourceId = R.drawable.icon_category_1;
        topContentViewModel.name = "大件闲置";
        mTopContentViewModels.add(3,topContentViewModel);

        topContentViewModel = new HotInfo();
        topContentViewModel.iconResourceId = R.drawable.icon_category_2;
        topContentViewModel.name = "海外淘";
        mTopContentViewModels.add(4,topContentViewModel);
    }

    public void update(List<HotInfo> viewModelList){
        // A null or empty list keeps the current cells as they are.
        if(viewModelList == null || viewModelList.size() == 0){
            return;
        }

        final int count = viewModelList.size();
        // A shorter list only rebinds the leading cells; for example, 3 items replace cells 0 to 2
        // and leave cells 3 and 4 as they were.
        for(int i = 0; i < count; i++){
            if(i >= DEFAULT_CATEGORY_COUNT){
                break;
            }

            TopContentView topContentView = mTopContentViews.get(i);
            HotInfo topContentViewModel = viewModelList.get(i);
            // The index is written into the caller's HotInfo objects, overwriting any earlier
            // value.
            topContentViewModel.index = i;
            topContentView.setViewModel(topContentViewModel);
        }
    }
}
