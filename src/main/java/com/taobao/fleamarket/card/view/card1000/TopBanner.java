/*
 * Turns a map's "picList" JSON array into a horizontally paging banner with dot indicators and
 * timed auto-advance. The flow is setData(Map) storing the map, then fillView building BannerInfo
 * items, sizing the root view from the largest aspect ratio, and handing them to the private
 * setData. That method skips unchanged data, rebuilds page views into mViews, configures looping,
 * adapter and dot listener, and schedules one of two Handler runnables. mViews is created in
 * onCreateView, so that must run before fillView. onWindowVisibilityChanged pauses and resumes the
 * scheduled switching.
 */
package com.taobao.fleamarket.card.view.card1000;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.DotPageChangeListener;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.home.model.PondInfo;
import com.taobao.fleamarket.home.view.BannerItemView;
import com.taobao.fleamarket.home.view.PondItemView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:轮播图
 */
@XContentView(value = R.layout.home_item_view_pager)
public class TopBanner extends IViewGroup<Map> {
    private static final String TAG = "TopBanner";
    @XView(R.id.home_item_pager)
    private WrapContentHeightLoopViewPager mHomePager;
    @XView(R.id.pager_dot)
    private LinearLayout mDot;
    @XView(R.id.root_view)
    private RelativeLayout mRootView;

    /**
     * Last list applied by the private setData, compared element-wise by needRefresh on the next
     * call.
     */
    private List mCurrentData;
    private Map data;
    /**
     * Largest positive aspect ratio across the current items, or 0 when none parsed.
     */
    private float aspectRatio;

    /**
     * One page view per item, shared by the adapter, the dot listener, loadImage and both switch
     * runnables.
     */
    private List<View> mViews;
    private DotPageChangeListener mPagerListener;
    /**
     * True once auto-switching has been scheduled for the current data; only then does a window
     * visibility change pause or resume it.
     */
    private boolean switchTaskStated;
    /**
     * Set when hiding removed the callbacks, so becoming visible reposts at most once per pause.
     */
    private boolean hasStopedSwitchTask;
    /**
     * Width given to pond item views; 0 means initItem falls back to the root view's current
     * width.
     */
    private int mPagerWidth;
    private int mPageMargin;

    public TopBanner(Context context) {
        super(context);
    }

    public TopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(Map map) {
        // Only stores the map; fillView does the parsing and layout.
        data = map;
    }

    @Override
    public void fillView() {
        // Needs both the data and the injected dot container; otherwise nothing is filled.
        if (data != null && mDot != null) {
            JSONArray jArray = (JSONArray) data.get("picList");
            if (jArray != null) {
                ArrayList<BannerInfo> infos = new ArrayList<>();
                // Reset so a ratio from an earlier fill cannot win the comparison below.
                aspectRatio = 0f;
                for (int i = 0; i < jArray.size(); i++) {
                    BannerInfo bannerinfo = new BannerInfo();
                    bannerinfo.bannerLink=jArray.getJSONObject(i).getString("link");
                    bannerinfo.bannerUrl=jArray.getJSONObject(i).getString("picUrl");
                    bannerinfo.trackCtrlName=jArray.getJSONObject(i).getString("trackCtrlName");
                    try {
                        // A trackParams value that cannot be cast is printed and skipped, leaving
                        // the item's trackParams unset while the item is still added.
                        bannerinfo.trackParams = (Map<String, String>) (Map) jArray.getJSONObject(i).getJSONObject("trackParams");
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    bannerinfo.index=i;
                    try {
                        // A missing "aspectRatio" makes parseFloat throw NullPointerException and
                        // a non-number throws NumberFormatException; both are caught, so the item
                        // still counts.
                        float temp=Float.parseFloat(jArray.getJSONObject(i).getString("aspectRatio"));
                        // Keeps the largest ratio: items with 2.5 and 3.0 leave 3.0.
                        if(aspectRatio==0f||aspectRatio<temp) {
                            aspectRatio = temp;
                        }
                    }catch (NumberFormatException | NullPointerException e){
                        e.printStackTrace();
                    }
                    infos.add(bannerinfo);
                }
                // Height is screen width divided by the ratio, e.g. 1080 / 3.0 = 360. Without a
                // ratio it falls back to 280/750 of the width, 1080 * 280 / 750 = 403; multiplying
                // first avoids losing the fraction to integer division.
                if(aspectRatio>0){
                    getView().getLayoutParams().height= (int) (DisplayUtil.getScreenWidth(getContext())/aspectRatio);
                }else{
                    getView().getLayoutParams().height= DisplayUtil.getScreenWidth(getContext())*280/750;
                }
                setData(infos, HomeData.HomeItemType.Banner);
            }
        }
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Lets code that only holds the root view get back to this instance.
        mRootView.setTag(this);
        // Must exist before fillView, since initItem and the adapter use it.
        mViews = new ArrayList<>();
    }

    public RelativeLayout getView() {
        return mRootView;
    }

    /**
     * banner设置data
     */
    private <T> void setData(List<T> list, HomeData.HomeItemType type) {
        // A null or unchanged list skips the rebuild and only scrolls back to the first page after
        // 500 ms.
        if (!needRefresh(list, type)) {
            mHomePager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHomePager.setCurrentItem(0);
                }
            }, 500);
            return;
        }
        // Stored before building views so the next needRefresh compares against this list.
        mCurrentData = list;
        initItem(list, type);
        if (mViews.size() <= 0) {
            mHomePager.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);
        } else {
            mHomePager.setVisibility(View.VISIBLE);
            mDot.setVisibility(View.VISIBLE);
        }

        // Pond pages loop only with more than two items and size the pager height from the first
        // item.
        if (type == HomeData.HomeItemType.Pond) {
            if (mCurrentData.size() <= 2) {
                mHomePager.enableLoop(false);
            } else {
                mHomePager.enableLoop(true);
            }
            mHomePager.setAutoWrapContent(true);
            mHomePager.setMeasureHeightByFirstItem(true);
        }
        if (type == HomeData.HomeItemType.Banner) {
            // Banners apply the same more-than-two rule, counted on the built views.
            if (mViews.size() <= 2) {
                mHomePager.enableLoop(false);
            } else {
                mHomePager.enableLoop(true);
            }
        }

        // A new adapter on each refresh makes the pager read the rebuilt mViews.
        mHomePager.setAdapter(new BannerPagerAdapter());
        mHomePager.setOffscreenPageLimit(1);

        mPagerListener = new DotPageChangeListener(getContext(), mDot, mViews);
        mHomePager.setOnPageChangeListener(mPagerListener);


        // Both runnables are removed first in every branch so a refresh never leaves two timers
        // running.
        if (type == HomeData.HomeItemType.Banner) {
            // Zero or one page: dots hidden and no auto-switching.
            if (mViews.size() <= 1) {
                mDot.setVisibility(View.GONE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
                switchTaskStated = false;
            } else if (mViews.size() == 2) {
                mDot.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
                // First automatic advance comes 10 seconds after the data is applied.
                mHandler.postDelayed(switchTaskNoLoop, 10000L);
                switchTaskStated = true;
            } else { // size > 2
                mDot.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
                mHandler.postDelayed(switchTask, 10000L);
                LogUtil.debug(TAG, "switchTask start1");
                // The task is marked as started, so visibility changes pause and resume it.
                switchTaskStated = true;
            }

        }
        // Pond pages never show dots.
        if (type == HomeData.HomeItemType.Pond) {
            mDot.setVisibility(View.GONE);
        }
    }

    public void setPagerWidth(int pagerWidth) {
        if (mHomePager != null) {
            this.mPagerWidth = pagerWidth;
            // Margin is the pager width minus screen width, e.g. 900 on a 1080 screen gives -180.
            // Nothing is stored when the pager is not injected yet.
            mPageMargin = pagerWidth - DisplayUtil.getScreenWidth(getContext());
            mHomePager.setPageMargin(mPageMargin);
        }
    }


    /**
     * 对banner的数据比较，返回是否需要更新
     */
    private boolean needRefresh(List list, HomeData.HomeItemType type) {
        // A null list counts as unchanged, so setData only rescrolls.
        if (list == null) {
            return false;
        } else {
            // First call or a different length always refreshes.
            if (mCurrentData == null || mCurrentData.size() != list.size()) {
                return true;
            }
            // Per-item equality relies on the item classes' equals; the casts assume the list
            // holds the type named by the argument.
            if (type == HomeData.HomeItemType.Pond) {
                for (int i = 0; i < list.size(); i++) {
                    PondInfo currTemp = (PondInfo) mCurrentData.get(i);
                    PondInfo temp = (PondInfo) list.get(i);
                    if (!currTemp.equals(temp)) {
                        return true;
                    }
                }
                return false;
            } else if (type == HomeData.HomeItemType.Banner) {
                for (int i = 0; i < list.size(); i++) {
                    BannerInfo currTemp = (BannerInfo) mCurrentData.get(i);
                    BannerInfo temp = (BannerInfo) list.get(i);
                    if (!currTemp.equals(temp)) {
                        return true;
                    }
                }
                return false;
            }
        }
        // Any other type is never refreshed.
        return false;
    }


    /**
     * 加载图片
     */
    public void loadImage() {
        // Loads the image only for the currently shown page, guarded against an index past the
        // view list.
        int index = mHomePager.getCurrentItem();
        if (index < mViews.size()) {
            ((LoadImageInterface) mViews.get(index)).loadImage();
        }

    }

    private <T> void initItem(List<T> list, HomeData.HomeItemType type) {
        mViews.clear();
        switch (type) {
            case Banner:
                // Banner positions passed to the item views start at 1, not 0.
                int index = 1;
                for (T t : list) {
                    BannerItemView bannerItemView = new BannerItemView(getContext());
                    bannerItemView.setBannerIndex(index);
                    bannerItemView.setData((BannerInfo) t);
                    mViews.add(bannerItemView);
                    index++;
                }
                break;
            case Pond:
                for (T t : list) {
                    // Before layout the root width can still be 0, so setPagerWidth is the way to
                    // give pond items a known width.
                    PondItemView item = new PondItemView(getContext(), mPagerWidth > 0 ? mPagerWidth : mRootView.getWidth());
                    item.setData((PondInfo) t);
                    mViews.add(item);
                }
                break;
            default: 
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the page view itself.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Pages stay in mViews and are not removed here; instantiateItem detaches a view from any
         * earlier parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mViews.get(position);
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup group = (ViewGroup) vp;
                group.removeView(view);
            }
            container.addView(view);
            return mViews.get(position);
        }
    }

    private Handler mHandler =new Handler();
    private int pageIndex=0;
    /**
     * Advances one page every 10 seconds and reschedules itself only while the pager has more than
     * one child, so it stops on its own otherwise.
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (mHomePager != null && mHomePager.getChildCount() > 1) {
                pageIndex = mHomePager.getCurrentItem() + 1;
                mHomePager.setCurrentItem(pageIndex);
                mHandler.postDelayed(switchTask, 10000);
            }
        }
    };
    private Runnable switchTaskNoLoop = new Runnable() {
        @Override
        public void run() {
            pageIndex = mHomePager.getCurrentItem() + 1;
            // Wraps with modulo: with two pages, moving from page 1 gives 2 % 2 = 0, back to the
            // first.
            int index = pageIndex % mViews.size();
            mHomePager.setCurrentItem(index);
            mHandler.postDelayed(switchTaskNoLoop, 10000);
        }
    };
    @Override
    protected void onWindowVisibilityChanged(int v) {
        super.onWindowVisibilityChanged(v);
        LogUtil.debug(TAG, "onWindowVisibilityChanged v= " + v);
        if (switchTaskStated) {
            if (v == View.VISIBLE) {
                if (hasStopedSwitchTask && mHandler != null ) {
                    hasStopedSwitchTask = false;
                    mHandler.postDelayed(mViews.size() == 2 ? switchTaskNoLoop : switchTask, 1000L);
                    LogUtil.debug(TAG, "switchTask start");
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacks(switchTask);
                    mHandler.removeCallbacks(switchTaskNoLoop);
                    LogUtil.debug(TAG, "switchTask stop2");
                    hasStopedSwitchTask =true;
                }
            }
        }
    }
}
