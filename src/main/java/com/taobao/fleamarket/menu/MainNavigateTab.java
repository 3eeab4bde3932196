/*
 * Builds the fixed list of bottom tab settings and turns an indicator tap into a page change on
 * MainNavigateTabViewPager. The indicator has five tabs and the pager four pages, because the
 * middle tab opens the publish screen instead of a page, so setCurrentViewPage maps indicator
 * indices to page indices. Pages whose fragment class needs login go through FishLogin first. The
 * result reaches the indicator through its SetItemCallBack: on success with the indicator index,
 * and on failure so it can restore the old highlight.
 */
package com.taobao.fleamarket.menu;

import android.support.v4.app.Fragment;

import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.NeedLoginUtil;

import java.util.ArrayList;
import java.util.List;

public class MainNavigateTab {
    /**
     * Set while the publish screen is being started, so a second tap arriving meanwhile returns at
     * once.
     */
    private volatile Boolean isOnClicked = false;
    /**
     * Filled once in the constructor, and this order is the order in which the indicator lays out
     * its tabs and the index each tab reports on click.
     */
    private final List<TabParam> pageParams = new ArrayList();
    private MainNavigateTabViewPager mViewPager;

    public static class TabParam {
        public int iconResId;
        public int iconSelectedResId;
        public int tabViewResId;
        public String title;
        public int backgroundColor = R.color.white;
    }


    public MainNavigateTab(MainNavigateTabViewPager v) {
        pageParams.clear();
        mViewPager = v;

        TabParam pageParam;
        pageParam = new TabParam();
        pageParam.title = "首页";
        pageParam.iconResId = R.drawable.comui_tab_home;
        pageParam.iconSelectedResId = R.drawable.comui_tab_home_selected;
        pageParams.add(pageParam);

        pageParam = new TabParam();
        // The second tab depends on the application's degrade flag: a find tab when degraded,
        // otherwise a pond tab.
        if (ApplicationUtil.getFishApplicationInfo().isNeedDegrade()) {
            pageParam.title = "发现";
            pageParam.iconResId = R.drawable.comui_tab_find;
            pageParam.iconSelectedResId = R.drawable.comui_tab_find_selected;
        } else {
            pageParam.title = "鱼塘";
            pageParam.iconResId = R.drawable.comui_tab_pond;;
            pageParam.iconSelectedResId = R.drawable.comui_tab_pond_selected;
        }
        pageParams.add(pageParam);

        pageParam = new TabParam();
        pageParam.title = "发布";
        pageParam.iconResId = R.drawable.comui_tab_home;
        pageParam.iconSelectedResId = R.drawable.comui_tab_home;
        // The publish and message tabs supply their own tab layouts, and the others keep 0 so the
        // indicator uses its default layout.
        pageParam.tabViewResId = R.layout.comui_tab_view_publish;
        pageParams.add(pageParam);

        pageParam = new TabParam();
        pageParam.title = "消息";
        pageParam.iconResId =R.drawable.comui_tab_message;
        pageParam.iconSelectedResId =R.drawable.comui_tab_message_selected;
        pageParam.tabViewResId = R.layout.comui_tab_view_message;
        pageParams.add(pageParam);

        pageParam = new TabParam();
        pageParam.title = "我的";
        pageParam.iconResId = R.drawable.comui_tab_person;
        pageParam.iconSelectedResId = R.drawable.comui_tab_person_selected;
        pageParams.add(pageParam);
    }

    public List<TabParam> getTabParams() {
        return pageParams;
    }

    /**
     * Forwards a tap on the already highlighted tab to the shown page if that page is a
     * MenuFragment, and does nothing without a pager.
     */
    public void onAgainChanged() {
        if (null!=mViewPager) {
            final Fragment fragment = mViewPager.getCurrentPrimaryItem();
            if (null != fragment && null!=fragment && fragment instanceof MenuFragment) {
                ((MenuFragment)fragment).onAgainChanged();
            }
        }
    }

    /**
     * oldTabIndex is the indicator index, and nothing happens unless the pager has a
     * MainNavigateTabFragmentAdapter holding at least one page.
     */
    public void setCurrentViewPage(int oldTabIndex, final MainNavigateTabIndicator.SetItemCallBack setItemCallBack) {
        if (null != mViewPager && null != mViewPager.getAdapter() && mViewPager.getAdapter() instanceof MainNavigateTabFragmentAdapter) {
            MainNavigateTabFragmentAdapter viewPageAdapter = (MainNavigateTabFragmentAdapter)mViewPager.getAdapter();
            int itemCount = viewPageAdapter.getCount();
            if (itemCount > 0) {
                int tabIndex;
                // Maps indicator index to page index: 0 and 1 stay as they are, 3 becomes 2, 4
                // becomes 3, 2 opens publishing and any other value falls back to page 0.
                switch (oldTabIndex) {
                    case 0: {
                        tabIndex = 0;
                        break;
                    }
                    case 1: {
                        tabIndex = 1;
                        break;
                    }

                    case 3: {
                        tabIndex = 2;
                        break;
                    }
                    case 4: {
                        tabIndex = 3;
                        break;
                    }
                    // Opens the publish screen and returns without calling the callback, so the
                    // indicator keeps its current highlight.
                    case 2:
                        //打开发布界面
                        synchronized (isOnClicked) {
                            if (isOnClicked) {
                                return;
                            }
                            isOnClicked = true;
                        }
                        try {
                            PostController.startActivityMultiChoice(mViewPager.getContext());
                            ApplicationUtil.getFishApplicationInfo().setShowPublishGuideMain(false);
                        } finally {
                            isOnClicked = false;
                        }
                        return;
                    default:
                        tabIndex = 0;
                        break;
                }

                // The modulo keeps the page in range when the adapter holds fewer pages: indicator
                // index 4 gives page 3, which with two pages becomes page 1.
                final int currItemIndex = tabIndex % itemCount;
                Fragment fragment = viewPageAdapter.getItem(tabIndex % itemCount);
                boolean needLogin= NeedLoginUtil.needLogin(fragment.getClass());
                if(!needLogin || UserLoginInfo.getInstance().isLogin()) {
                    // The finally moves the indicator's highlight to oldTabIndex even if switching
                    // the page throws.
                    try {
                        mViewPager.setCurrentItem(currItemIndex);
                    } finally {
                        setItemCallBack.setItemSuccess(oldTabIndex);
                    }
                }else{
                    toLogin(setItemCallBack,oldTabIndex,tabIndex, itemCount);
                }
            }
        }
    }

    /**
     * On login success it switches to the page and reports the indicator index, and on failure it
     * asks the indicator to fall back to its previous selection; the login callback gets the
     * pager's context, or null without a pager.
     */
    private void toLogin(final MainNavigateTabIndicator.SetItemCallBack setItemCallBack, final int oldTabIndex, final int tabIndex, final int itemCount){
        FishLogin.login(new FishLoginCallBack(mViewPager !=null? mViewPager.getContext() :null ){
            @Override
            public void onSuccess() {
                try {
                    MainNavigateTab.this.mViewPager.setCurrentItem(tabIndex%itemCount);
                } finally {
                    setItemCallBack.setItemSuccess(oldTabIndex);
                }
            }
            @Override
            public void onFailed(LoginAction action) {
                super.onFailed(action);
                setItemCallBack.setItemFailed();
            }
        });
    }
}
