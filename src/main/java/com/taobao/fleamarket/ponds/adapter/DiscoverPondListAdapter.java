/*
 * Feeds a ListView from one shared list of DiscoverPondListData rows: an optional banner row at
 * the top, then a nearby-ponds card, one card per recommended pond group, a category card, and
 * last a posts title followed by post rows. Each header list is kept in a field and placed by its
 * own update method. That method scans the shared list, drops its old rows and reinserts after the
 * header rows expected above it, so the methods depend on that fixed order. The add methods edit
 * the list under the adapter's lock, and every data change schedules an image load on the list 200
 * ms later.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.HomeItemPager;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ponds.MapViewProvider;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.model.DiscoverPondListData;
import com.taobao.fleamarket.ponds.model.FishPondGroup;
import com.taobao.fleamarket.ponds.model.PondCategory;
import com.taobao.fleamarket.ponds.view.NearByPondsCard;
import com.taobao.fleamarket.ponds.view.PondCategoriesCard;
import com.taobao.fleamarket.ponds.view.RecommendedPondsCard;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DiscoverPondListAdapter extends HasScrollAdapter<DiscoverPondListData> {

    /**
     * Passed to each NearByPondsCard when it is built; a recycled card keeps the provider it was
     * built with, so set this before the first nearby row is drawn.
     */
    private MapViewProvider mMapViewProvider;
    /**
     * Latest lists given to the add methods, kept so addItemFromTop can rebuild every header row
     * from them after new posts arrive.
     */
    private List<BannerInfo> mBannerList;
    private List<BasePondInfo> mNearByPonds;
    private List<FishPondGroup> mPondGroups;
    private List<PondCategory> mPondCategories;
    private ItemCellOperation mItemCellOpe;
    /**
     * Used only by the delayed handler to run loadImage; when null, that step is skipped.
     */
    private ListView mListView;

    public DiscoverPondListAdapter(Activity mActivity, ListView listView) {
        super(mActivity);
        mListView = listView;
        mItemCellOpe = new ItemCellOperation(this, mActivity);

    }

    public void setMapViewProvider(MapViewProvider mMapViewProvider) {
        this.mMapViewProvider = mMapViewProvider;
    }

    /**
     * Stores the list, then rebuilds the banner row under the adapter's lock, the same lock
     * notifyDataSetChanged takes. The other three add methods follow this pattern with their own
     * update step.
     */
    public void addBanners(List<BannerInfo> banner) {
        this.mBannerList = banner;
        synchronized (this) {
            updateBanners();
        }
        this.notifyDataSetChanged();
    }

    public void addNearByPonds(List<BasePondInfo> nearbyPonds) {
        this.mNearByPonds = nearbyPonds;
        synchronized (this) {
            updateNearByPonds();
        }
        this.notifyDataSetChanged();
    }

    public void addRecommendedPonds(List<FishPondGroup> recommendedPondsList) {
        this.mPondGroups = recommendedPondsList;
        synchronized (this) {
            updateRecommendedPonds();
        }
        this.notifyDataSetChanged();
    }

    public void addPondCategories(List<PondCategory> pondCategories) {
        this.mPondCategories = pondCategories;
        synchronized (this) {
            updatePondCategories();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Wraps each item as a Posts row and appends it. items must be non-null, and an empty list
     * adds nothing. Unlike addItemFromTop, no PostsTitle row is added and the header rows are not
     * rebuilt.
     */
    public void appendItemLast(List<BaseItemInfo> items) {
        List<DiscoverPondListData> data = new ArrayList<DiscoverPondListData>();
        for (BaseItemInfo item : items) {
            DiscoverPondListData tmp = new DiscoverPondListData();
            tmp.postsInfo = item;
            tmp.dataType = DiscoverPondListData.Type.Posts;
            data.add(tmp);
        }
        super.addItemLast(data);
    }

    /**
     * Builds a PostsTitle row followed by one Posts row per item and passes them to addItemTop. It
     * then reruns the four update steps in header order, so the banner, nearby, recommended and
     * category rows are placed again from the stored lists. Null or empty input returns before
     * anything changes.
     */
    public void addItemFromTop(List<BaseItemInfo> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<DiscoverPondListData> data = new ArrayList<DiscoverPondListData>();

        DiscoverPondListData titleTmp = new DiscoverPondListData();
        titleTmp.dataType = DiscoverPondListData.Type.PostsTitle;
        data.add(titleTmp);
        for (BaseItemInfo item : items) {
            DiscoverPondListData tmp = new DiscoverPondListData();
            tmp.postsInfo = item;
            tmp.dataType = DiscoverPondListData.Type.Posts;
            data.add(tmp);
        }
        super.addItemTop(data);
        updateBanners();
        updateNearByPonds();
        updateRecommendedPonds();
        updatePondCategories();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCellOperation.ViewTag viewTag = null;
        DiscoverPondListData data = getList().get(position);
        // A row view is built only when none is recycled. getItemViewType returns the type
        // ordinal, so a recycled view always comes from a row of the same type, which is what
        // keeps the casts in the fill switch below valid.
        if (convertView == null) {
            switch (data.dataType) {
                case Posts:
                    convertView = mLayoutInflater.inflate(
                            R.layout.item_cell_for_browse, null);
                    viewTag = mItemCellOpe.newConvertView(convertView,
                            new ItemCellOperation.ViewTag());
                    convertView.setTag(viewTag);
                    break;
                case Banner: {
                    HomeItemPager homeItemPager = new HomeItemPager(mContext);
                    convertView = homeItemPager.getView();
                    // Banner height keeps a 200:750 ratio to screen width; on a 1080 px wide
                    // screen that is 1080 * 200 / 750 = 288 px.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            DensityUtil.getScreenWidth(mContext)
                                    * 200 / 750);
                    convertView.setLayoutParams(lp);
                    break;
                }
                case NearBy:
                    NearByPondsCard nearByPondsCard = new NearByPondsCard(mContext, mMapViewProvider);
                    convertView = nearByPondsCard;
                    break;
                case Recommend:
                    convertView = new RecommendedPondsCard(mContext);
                    break;
                case Category:
                    convertView = new PondCategoriesCard(mContext);
                    break;
                case PostsTitle:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_pond_posts_title, null);
                    break;
            }
        } else {
            // Only Posts rows carry a holder tag here; the card rows are filled through the view
            // object itself.
            switch (data.dataType) {
                case Posts:
                    viewTag = (ItemCellOperation.ViewTag) convertView.getTag();
                    break;

            }
        }

        // PostsTitle rows match no case here, so they get no fill step.
        switch (data.dataType) {
            case Posts:
                BaseItemInfo info = data.postsInfo;
                mItemCellOpe.fillData(info, position, convertView, viewTag);
                // ItemShown is sent at most once per item. hasAppeared is set only after a commit,
                // so an item without trackParams is checked again on every bind. The item id is
                // written into trackParams itself before the map is copied into Properties.
                if (info != null && !info.hasAppeared) {
                    if (info.trackParams != null) {
                        info.trackParams.put("item_id", info.id);
                        Properties properties = new Properties();
                        properties.putAll(info.trackParams);
                        TBS.Ext.commitEvent("ItemShown", properties);
                        info.hasAppeared = true;
                    }
                }
                break;
            case Banner:
                ((HomeItemPager) convertView.getTag()).setData(data.bannerList, HomeData.HomeItemType.Banner);
                break;
            case NearBy:
                ((NearByPondsCard) convertView).fillData(data.nearbyPonds);
                break;
            case Recommend:
                ((RecommendedPondsCard) convertView).fillData(data.recommendedPonds);
                break;
            case Category:
                ((PondCategoriesCard) convertView).fillData(data.pondCategories, false, null);
                break;
        }
        return convertView;
    }

    /**
     * There are three cases. With no banner row, one is inserted at 0 only if the list is
     * non-empty. An existing row with a non-empty list takes the new list. An existing row with a
     * null or empty list is removed.
     */
    private void updateBanners() {
        DiscoverPondListData bannerData = getBannerData();
        if (bannerData == null) {
            insertBanners();
        } else {
            if (mBannerList != null && mBannerList.size() > 0) {
                bannerData.bannerList = mBannerList;
            } else {
                getList().remove(bannerData);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only index 0 is checked, so a banner row anywhere else is not found.
     */
    private DiscoverPondListData getBannerData() {
        DiscoverPondListData bannerData = null;
        List<DiscoverPondListData> listData = getList();
        if (listData != null && listData.size() != 0) {
            bannerData = listData.get(0);
            if (bannerData == null
                    || bannerData.dataType != DiscoverPondListData.Type.Banner) {
                bannerData = null;
            }
        }
        return bannerData;
    }

    private void insertBanners() {
        if (mBannerList != null && mBannerList.size() > 0) {
            DiscoverPondListData banners = new DiscoverPondListData();
            banners.dataType = DiscoverPondListData.Type.Banner;
            banners.bannerList = mBannerList;
            getList().add(0, banners);
        }
    }

    /**
     * Drops any NearBy row and inserts a new one just after the banner row, or at 0 when there is
     * none. For example, [Banner, NearBy, Recommend] becomes [Banner, Recommend], and the new row
     * goes in at 1. A row is added even when mNearByPonds is null.
     */
    private void updateNearByPonds() {
        int index = 0;
        if (getList() != null) {
            Iterator<DiscoverPondListData> iterator = getList().iterator();
            while (iterator.hasNext()) {
                DiscoverPondListData data = iterator.next();
                if (data != null) {
                    if (data.dataType == DiscoverPondListData.Type.NearBy) {
                        iterator.remove();
                    }
                    if (data.dataType == DiscoverPondListData.Type.Banner) {
                        // indexOf is read after any earlier removal in this pass, so it gives the
                        // row's current position.
                        index = getList().indexOf(data) + 1;
                    }
                }
            }
        }
        DiscoverPondListData nearByPonds = new DiscoverPondListData();
        nearByPonds.dataType = DiscoverPondListData.Type.NearBy;
        nearByPonds.nearbyPonds = mNearByPonds;
        getList().add(index, nearByPonds);
    }

    /**
     * Removes all Recommend rows, finds the slot after the last NearBy or Banner row, and inserts
     * one row per group there in list order.
     */
    private void updateRecommendedPonds() {
        int index = 0;
        if (getList() != null) {
            Iterator<DiscoverPondListData> iterator = getList().iterator();
            while (iterator.hasNext()) {
                DiscoverPondListData data = iterator.next();
                if (data != null) {
                    if (data.dataType == DiscoverPondListData.Type.Recommend) {
                        iterator.remove();
                    }
                    if (data != null && (data.dataType == DiscoverPondListData.Type.NearBy || data.dataType == DiscoverPondListData.Type.Banner)) {
                        index = getList().indexOf(data) + 1;
                    }
                }
            }
        }

        if (mPondGroups == null || mPondGroups.size() == 0) {
            return;
        }
        // cardIndex numbers the groups from 1 and is written onto the group objects themselves.
        // With NearBy at 1 and two groups, they land at 2 and 3 with index 1 and 2.
        int cardIndex = 1;
        for (FishPondGroup pondGroup : mPondGroups) {
            DiscoverPondListData data = new DiscoverPondListData();
            data.dataType = DiscoverPondListData.Type.Recommend;
            data.recommendedPonds = pondGroup;
            data.recommendedPonds.index = cardIndex;
            getList().add(index, data);
            index++;
            cardIndex++;
        }
    }

    /**
     * The row is placed after the last Banner, NearBy or Recommend row, or at 0 when none exists. No
     * row is added for a null or empty category list.
     */
    public void updatePondCategories() {
        // The scan keeps the last match. For [Banner, NearBy, Recommend, Recommend, PostsTitle] it
        // ends at 4, so the category row goes just above the posts title.
        int index = 0;
        if (getList() != null) {
            Iterator<DiscoverPondListData> iterator = getList().iterator();
            while (iterator.hasNext()) {
                DiscoverPondListData data = iterator.next();
                if (data != null) {
                    if (data.dataType == DiscoverPondListData.Type.Category) {
                        iterator.remove();
                    } else if (data.dataType == DiscoverPondListData.Type.NearBy) {
                        index = getList().indexOf(data) + 1;
                    } else if (data.dataType == DiscoverPondListData.Type.Recommend || data.dataType == DiscoverPondListData.Type.Banner) {
                        index = getList().indexOf(data) + 1;
                    }
                }
            }
        }
        if (mPondCategories == null || mPondCategories.size() == 0) {
            return;
        }
        DiscoverPondListData data = new DiscoverPondListData();
        data.dataType = DiscoverPondListData.Type.Category;
        data.pondCategories = mPondCategories;
        getList().add(index, data);
    }

    /**
     * Synchronized on the adapter like the add methods. Each call queues its own delayed message,
     * so a burst of changes leads to one loadImage run per call, each 200 ms after it.
     */
    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Ignores the message content and calls loadImage with the list view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListView != null) {
                loadImage(mListView);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return getList().get(position).dataType.ordinal();
    }

    /**
     * One view type per enum constant, matching the ordinal that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return DiscoverPondListData.Type.values().length;
    }

}
