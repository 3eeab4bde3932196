/*
 * Builds the home feed as one list of HomeData rows and renders each row by its type; plain items
 * are mixed with banner, pond, keyword, mission and theme rows. Callers pass the special data in
 * through addBanners, addPonds, addKeyWordItem, addHomeMission and addTheme. Each of these keeps
 * its data in a field, so addOtherItem can put missing rows back after item pages are added at the
 * top or the end. The banner goes at row 0, the pond at row 0 or 1, the keyword row at row 13, the
 * mission at its own index, and each theme after a counted number of items. Every
 * notifyDataSetChanged also schedules an image load on the bound ListView 200 ms later.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.BannerInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.KeywordInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.PondInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.ThemeInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.ThemeItemView;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.homeMissionView;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.keyWordItemView;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiffItemAdapter extends HasScrollAdapter<HomeData> {

    /**
     * Row index where the keyword row is inserted; addKeyWordItem waits until the list has more
     * rows than this.
     */
    public static final int KEYWORD_POSITION = 13;
    /**
     * These fields hold the latest data given to each add method, even when it could not be placed
     * yet, so addOtherItem can insert the rows once items exist.
     */
    private List<BannerInfo> mBannerList;
    private List<PondInfo> mPondList;
    private List<KeywordInfo> mKeyWordItemBean;
    private List<ThemeInfo> mThemeList;
    /**
     * Taken from getList() at construction; getItemViewType and getView read rows from it, while
     * the add methods edit rows through getList().
     */
    private List<HomeData> mInfo;
    private ItemCellOperation mItemCellOpe;
    private Mission mMission;
    private ListView mListView;
    /**
     * Index in mThemeList of the last theme placed by insertTheme, or -1 after removeAllTheme;
     * appendTheme resumes from the index after it.
     */
    private int lastAddedThemeIndex=-1;
    private DiffItemAdapterListener diffItemAdapterListener;
    /**
     * Each call posts another delayed message to mHandler, so images for the visible rows load 200
     * ms after the refresh.
     */
    @Override
    public synchronized void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(0, 200);
    }

    public DiffItemAdapter(Context cxt, ListView listView) {
        super(cxt);
        mListView=listView;
        mItemCellOpe = new ItemCellOperation(this, (Activity)cxt);
        mInfo = getList();
    }

    /**
     * Replaces, removes or inserts the banner row at position 0. When the adapter is empty it only
     * stores the list, and addOtherItem adds the row once items arrive. A null or empty list
     * removes an existing banner row and inserts nothing.
     */
    public void addBanners(List<BannerInfo> bannerList) {
        mBannerList = bannerList;
        if (getCount() == 0)
            return;
        HomeData homeBanner = getHomeBanner();
        if (homeBanner != null) {
            if (mBannerList == null || mBannerList.size() <= 0)
                this.getList().remove(homeBanner);
            else
                homeBanner.bannerList = mBannerList;
        } else {
            insertHomeBanner();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Follows the same scheme as addBanners, but for the pond row, which getHomePond looks for at
     * position 0 or 1.
     */
    public void addPonds(List<PondInfo> data) {
        mPondList = data;
        if (getCount() == 0)
            return;
        HomeData homePond = getHomePond();
        if (homePond != null) {
            if (mPondList == null || mPondList.size() <= 0)
                this.getList().remove(homePond);
            else
                homePond.pondList = mPondList;
        } else {
            insertHomePond();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Stores the mission but inserts a Mission row only for a logged-out user, and only when
     * mission.getIndex() is above 0 and below getCount() - 1. With 10 rows, index 3 passes (9 > 3)
     * and lands at position 3; index 9 is skipped.
     */
    public void addHomeMission(Mission mission) {
        mMission = mission;
        if (mission == null || UserLoginInfo.getInstance().isLogin())
            return;
        List<HomeData> dataList = getList();
        if (mission.getIndex() > 0 && this.getCount() - 1 > mission.getIndex()) {
            HomeData missionHomeData = new HomeData();
            missionHomeData.mission = mMission;
            missionHomeData.type = HomeData.HomeItemType.Mission;
            dataList.add(mission.getIndex(), missionHomeData);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row that carries a mission. mMission stays set, so a later
     * addOtherItem can put the row back.
     */
    public void removeHomeMission() {
        if (mMission == null)
            return;
        List<HomeData> dataList = getList();
        for (int i = 0; i < dataList.size(); i++) {
            HomeData homeData = dataList.get(i);
            if (homeData.mission != null) {
                dataList.remove(i);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Needs more than 13 rows and a non-null list. If a row with a keyword list already exists,
     * the first such row is updated in place; otherwise a new Keyword row is inserted at
     * KEYWORD_POSITION.
     */
    public void addKeyWordItem(List<KeywordInfo> data) {
        mKeyWordItemBean = data;
        if (getCount() <= KEYWORD_POSITION)
            return;
        if (data == null)
            return;
        List<HomeData> dataList = getList();
        HomeData keyWordData=null;
        for(HomeData item : dataList){
            if(item.keywordList!=null) {
                keyWordData = item;
                break;
            }
        }
        if(keyWordData==null){
            // no keyword row yet: insert one at the fixed position
            keyWordData = new HomeData();
            keyWordData.keywordList = mKeyWordItemBean;
            keyWordData.type = HomeData.HomeItemType.Keyword;
            dataList.add(KEYWORD_POSITION, keyWordData);
            this.notifyDataSetChanged();
            return;
        }
        keyWordData.keywordList = mKeyWordItemBean;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds every theme row. Old Theme rows are removed first, then each theme is placed in
     * list order along with its index, so lastAddedThemeIndex ends at the last theme actually
     * placed.
     */
    public void addTheme(List<ThemeInfo> themeInfoList){
        mThemeList=themeInfoList;
        if (getCount() == 0)
            return;
        // Removal comes before the empty check, so a null or empty list leaves no theme rows at
        // all.
        removeAllTheme();
        if(mThemeList==null||mThemeList.size()==0){
            return ;
        }
        int i=0;
        for(ThemeInfo info : mThemeList){
            insertTheme(info,i);
            i++;
        }
        this.notifyDataSetChanged();
    }
    /**
     * Tries only the themes after lastAddedThemeIndex, so a theme whose item count was not reached
     * before gets another try once more items are appended.
     */
    public void appendTheme(){

        if(mThemeList!=null){
            for (int i = lastAddedThemeIndex+1; i < mThemeList.size(); i++) {
                ThemeInfo info=mThemeList.get(i);
                insertTheme(info,i);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Wraps each item in an Item row and appends the rows through the base class. It then restores
     * missing special rows and places pending themes, while themes already placed keep their rows.
     */
    public void appendItemLast(List<BaseItemInfo> list) {

        List<HomeData> listData = new ArrayList<HomeData>();
        for (BaseItemInfo item : list) {
            HomeData data = new HomeData();
            data.homeItem = item;
            data.type = HomeData.HomeItemType.Item;
            listData.add(data);
        }

        super.addItemLast(listData);
        addOtherItem();
        appendTheme();
    }

    /**
     * Adding items at the top shifts the item count ahead of every theme, so addTheme removes and
     * re-places all themes instead of only appending.
     */
    public void addItemFromTop(List<BaseItemInfo> list) {
        List<HomeData> listData = new ArrayList<HomeData>();
        for (BaseItemInfo item : list) {
            HomeData data = new HomeData();
            data.homeItem = item;
            data.type = HomeData.HomeItemType.Item;
            listData.add(data);
        }

        super.addItemTop(listData);
        addOtherItem();
        addTheme(mThemeList);
    }

    /**
     * Scans for rows that already carry each kind of special data. It calls the matching add
     * method only for stored data that has no row yet, so repeated calls add no second banner,
     * pond, keyword or mission row.
     */
    private void addOtherItem() {
        boolean hasBanner = false;
        boolean hasPond = false;
        boolean hasSuggest = false;
        boolean hasMission = false;
        List<HomeData> dataList = getList();
        for (HomeData data : dataList) {
            if (data.bannerList != null) {
                hasBanner = true;
            }else if (data.pondList != null) {
                hasPond = true;
            }else if (data.keywordList != null) {
                hasSuggest = true;
            }else if (data.mission != null) {
                hasMission = true;
            }
        }

        if (mBannerList != null && !hasBanner)
            addBanners(mBannerList);

        if (mPondList != null && !hasPond)
            addPonds(mPondList);

        if (mKeyWordItemBean != null && !hasSuggest) {
            addKeyWordItem(mKeyWordItemBean);
        }

        if (mMission != null && !hasMission) {
            addHomeMission(mMission);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Only row 0 is checked; a banner row at any other position is not found.
     */
    private HomeData getHomeBanner() {
        List<HomeData> homeDataList = getList();
        if (homeDataList == null || homeDataList.size() == 0)
            return null;
        HomeData firstHomeData = homeDataList.get(0);
        if (firstHomeData != null && firstHomeData.type == HomeData.HomeItemType.Banner)
            return firstHomeData;
        else
            return null;
    }

    private void insertHomeBanner() {
        if (mBannerList == null || mBannerList.size() <= 0)
            return;

        HomeData homeBanner = new HomeData();
        homeBanner.type = HomeData.HomeItemType.Banner;
        homeBanner.bannerList = mBannerList;
        this.getList().add(0, homeBanner);
    }

    /**
     * Checks row 0 and then row 1, because the pond row comes right after the banner when a banner
     * exists.
     */
    private HomeData getHomePond() {
        List<HomeData> homeDataList = this.getList();
        if (homeDataList == null || homeDataList.size() == 0)
            return null;
        HomeData firstHomeData = homeDataList.get(0);
        if (firstHomeData != null && firstHomeData.type == HomeData.HomeItemType.Pond)
            return firstHomeData;
        else if (homeDataList.size() > 1) {
            HomeData secondHomeData = homeDataList.get(1);
            if (secondHomeData != null && secondHomeData.type == HomeData.HomeItemType.Pond)
                return secondHomeData;
            else
                return null;
        } else
            return null;
    }

    private void insertHomePond() {
        if (mPondList == null || mPondList.size() <= 0)
            return;

        HomeData homePond = new HomeData();
        homePond.type = HomeData.HomeItemType.Pond;
        homePond.pondList = mPondList;

        // The pond goes to position 1 when a banner holds position 0, and to position 0 otherwise.
        HomeData homeBanner = getHomeBanner();
        if (homeBanner == null)
            this.getList().add(0, homePond);
        else
            this.getList().add(1, homePond);
    }
    /**
     * Counts Item rows while walking the list. For example, with Banner, Item, Item, Item and
     * homeIndex 2, the count reaches 2 at index 3, so the theme is added at position 3, right
     * after the second item. A null homeIndex, or one larger than the item count, inserts nothing
     * and leaves lastAddedThemeIndex unchanged.
     */
    private void insertTheme(ThemeInfo themeInfo,int themeIndex){
        if(themeInfo==null){
            return;
        }
        int i=0;
        int index=0;
        for (HomeData homeData:this.getList()) {
            if(homeData!=null&&homeData.type== HomeData.HomeItemType.Item){
                i++;
            }
            index++;
            // insert the theme right after the item whose count matches homeIndex
            if(themeInfo.homeIndex!=null&&themeInfo.homeIndex.intValue()==i){
                HomeData homeTheme = new HomeData();
                homeTheme.type = HomeData.HomeItemType.Theme;
                homeTheme.themeInfo = themeInfo;
                this.getList().add(index, homeTheme);
                lastAddedThemeIndex=themeIndex;
                // Breaking right after the add stops the for-each iterator from moving on over the
                // list it has just been changed under.
                break;
            }
        }
    }

    private void removeAllTheme(){
        Iterator<HomeData> dataLsit = this.getList().iterator();
        while (dataLsit.hasNext()) {
            HomeData homeData = dataLsit.next();
            if(homeData!=null&&homeData.type== HomeData.HomeItemType.Theme){
                dataLsit.remove();
            }
        }
        // Reset so that appendTheme starts again from the first theme.
        lastAddedThemeIndex=-1;
    }



    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter; the message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListView != null)
                loadImage(mListView);
        }
    };



    /**
     * Returns the enum's value, 0 to 5, which stays below getViewTypeCount as ListView requires.
     * Because of this, a recycled view only comes back for a row of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        HomeData.HomeItemType type = mInfo.get(position).type;
        switch (type) {
            case Banner:
                return HomeData.HomeItemType.Banner.value;
            case Pond:
                return HomeData.HomeItemType.Pond.value;
            case Keyword:
                return HomeData.HomeItemType.Keyword.value;
            case Item:
                return HomeData.HomeItemType.Item.value;
            case Mission:
                return HomeData.HomeItemType.Mission.value;
            case Theme:
                return HomeData.HomeItemType.Theme.value;
            default:
                return HomeData.HomeItemType.Item.value;
        }
    }

    @Override
    public int getViewTypeCount() {
        return HomeData.HomeItemType.values().length;
    }
    /**
     * Builds a view for the row's type when none is recycled, reads the ViewTag for item cells on
     * reuse, then binds the row's data. The integer cases follow the HomeItemType values: 0
     * Banner, 1 Item, 2 Keyword, 3 Pond, 4 Mission, 5 Theme.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener is told each position as it renders, before any view work is done.
        if(diffItemAdapterListener!=null){
            diffItemAdapterListener.convertViewPosition(position);
        }
        ItemCellOperation.ViewTag holder = null;
        final HomeData info = mInfo.get(position);
        int typeInt = info.type.value;
        if (convertView == null) {
            switch (typeInt) {
                case 0:
                    HomeItemPager banner = new HomeItemPager(mContext);
                    convertView = banner.getView();
                    // Banner height keeps a 296:640 ratio to screen width; on a 1080-pixel screen
                    // it is 1080 * 296 / 640 = 499 after integer division.
                    int height = DensityUtil.getScreenWidth(mContext) * 296 / 640;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                    convertView.setLayoutParams(params);
                    break;
                case 1:
                    convertView=mLayoutInflater.inflate(R.layout.item_cell_for_browse, null);
                    holder=mItemCellOpe.newConvertView(convertView, new ItemCellOperation.ViewTag());
                    convertView.setTag(holder);
                    break;
                case 2:
                    convertView = new keyWordItemView(mContext);
                    AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(mContext, 86));
                    convertView.setLayoutParams(llParams);
                    break;
                case 3:
                    HomeItemPager banner1 = new HomeItemPager(mContext);
                    convertView = banner1.getView();
                    AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(params1);
                    // Pond pages span 536/640 of the screen width, which is 904 pixels on a
                    // 1080-pixel screen.
                    int width = DensityUtil.getScreenWidth(mContext) * 536 / 640;
                    banner1.setPagerWidth(width);
                    break;
                case 4:
                    convertView = new homeMissionView(mContext);
                    AbsListView.LayoutParams missionparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(mContext, 82));
                    convertView.setLayoutParams(missionparams);
                    break;
                case 5:
                    convertView = new ThemeItemView(mContext);
                    AbsListView.LayoutParams themeparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(themeparams);
                    break;
                default:
                    convertView=mLayoutInflater.inflate(R.layout.item_cell_for_browse, null);
                    holder=mItemCellOpe.newConvertView(convertView, new ItemCellOperation.ViewTag());
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Recycled views of the other types need no setup; only item cells have a ViewTag to
            // read from the tag.
            switch (typeInt) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                case 1:
                    holder=(ItemCellOperation.ViewTag) convertView.getTag();
                    break;
                default:
                    holder=(ItemCellOperation.ViewTag) convertView.getTag();
                    break;

            }
        }

        switch (typeInt) {
            case 0:
                // Banner and pond rows read their HomeItemPager from the view's tag, because
                // convertView is the pager's view rather than the pager itself.
                HomeItemPager banner = (HomeItemPager) convertView.getTag();
                banner.setData(info.bannerList, HomeData.HomeItemType.Banner);
                break;
            case 1:
                BaseItemInfo item=info.homeItem;
                mItemCellOpe.fillData(item, position, convertView, holder);
                break;
            case 2:
                keyWordItemView keyWordItemView = (keyWordItemView) convertView;
                keyWordItemView.setData(info.keywordList);
                break;
            case 3:
                HomeItemPager pond = (HomeItemPager) convertView.getTag();
                pond.setData(info.pondList, HomeData.HomeItemType.Pond);
                break;
            case 4:
                homeMissionView missionView = (homeMissionView) convertView;
                missionView.loadImage(info.mission);
                break;
            case 5:
                ThemeItemView themeItemView = (ThemeItemView) convertView;
                themeItemView.setData(info.themeInfo);
                break;
            default:
                BaseItemInfo item1=info.homeItem;
                mItemCellOpe.fillData(item1, position, convertView, holder);
                break;

        }

        return convertView;
    }

    public void setDiffItemAdapterListener(DiffItemAdapterListener diffItemAdapterListener) {
        this.diffItemAdapterListener = diffItemAdapterListener;
    }

    public interface DiffItemAdapterListener{
        void convertViewPosition(int index);
    }
}
