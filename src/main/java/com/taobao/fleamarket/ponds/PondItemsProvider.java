/*
 * Loads and shows a fish pond's goods through one shared ListView and adapter, with one list per
 * topic tab. Each tab keeps its own item list, page info and state code, all indexed by tab.
 * setCurrentAdapter switches the adapter to a tab and replays that tab's state; a tab still
 * uninitialized starts its first refresh at that point. refreshTop requests page one and addMore
 * requests the next page through IPondService. Callbacks store data for their tab but change the
 * adapter and footers only while that tab is current, and each state shows either a loading footer
 * or a sized page-state footer.
 */
package com.taobao.fleamarket.ponds;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.AddMoreLoading;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ponds.adapter.PondsAdapter;
import com.taobao.fleamarket.ponds.model.FishPondItem;
import com.taobao.fleamarket.ponds.model.PondPageInfo;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.view.PondPageStateView;
import com.taobao.fleamarket.ponds.view.PondPullToRefreshListView;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PondItemsProvider implements CommonPageStateView.ActionExecutor {

    private static final String TAG = "PondItemsProvider";

    // 默认状态
    private static final int STATE_UNINITIALIZED = 0;

    // 加载中
    private static final int STATE_REFRESHING = 1;

    // 失败
    private static final int STATE_ERROR = 2;

    // 空
    private static final int STATE_EMPTY = 3;

    // 没有更多
    private static final int STATE_NO_MORE = 4;

    // 有更多
    private static final int STATE_HAS_MORE = 5;

    // 加载更多
    private static final int STATE_LOAD_MORE = 6;

    // 当前索引
    private int mCurrentIndex;
    // listview
    private ListView mListView;
    // 下拉listview
    private final PondPullToRefreshListView mPTRListView;
    // 适配器
    private PondsAdapter mAdapter;

    // 每列表中，所有数据
    private Map<Integer, List<FishPondItem>> mListData;

    // 每列表中，所有请求的PageNumber
    private PondPageInfo[] mPageInfos;

    /**
     * One STATE_ code per topic tab, at the same index as mPageInfos and the keys of mListData;
     * stays null when the pond has no topics, which the public methods check for.
     */
    private int[] mListStates;

    // 页面状态视图
    private PondPageStateView mStateView;

    // 加载更多
    private AddMoreLoading mAddMoreLoading;

    // 当前activity
    private Activity mActivity;

    /**
     * 默认跳转上一次点击的item
     */
    private String mPublishedItemId;

    private FishPondInfo mPondInfo;

    /**
     * Footer height used by resizeStateViewLayout when the list content leaves no room below it;
     * given by setCurrentAdapter.
     */
    private int mPaddingBottom;

    private IPondService mPondService;

    /**
     * Banner entries folded into a pseudo-item at the head of tab 0 on each refresh.
     */
    private List<PondBanner> bannerList;

    /**
     * One-shot flag: set when a non-empty published item id arrives, cleared after the next
     * selectItemIfExist attempt, found or not.
     */
    private boolean mSelectPublishedItemId;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * delayed image load runs there.
     */
    private Handler mLoadImageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadImage(mListView);
        }
    };

    /**
     * pondInfo must be non-null because init reads its admin flag and topic list straight away.
     */
    public PondItemsProvider(Activity activity,
                             PondPullToRefreshListView listView, FishPondInfo pondInfo, IPondService pondService) {
        mListView = listView.getRefreshableView();
        mPTRListView = listView;
        mActivity = activity;
        mPondInfo = pondInfo;
        mPondService = pondService;
        init();
    }

    public void setBannerList(List<PondBanner> bannerList){
        this.bannerList = bannerList;
    }

    private void init() {
        // The adapter is built once and stays on the ListView; every tab switch only swaps its
        // contents.
        if (mAdapter == null) {
            mAdapter = new PondsAdapter(mActivity);
            mAdapter.setPondInfo(mPondInfo.isAdmin());
            mListView.setAdapter(mAdapter);
        }

        if (mPondInfo.topicList != null) {
            int size = mPondInfo.topicList.size();
            if (size > 0) {

                mListStates = new int[size];
                mListData = new HashMap<Integer, List<FishPondItem>>(size);
                mPageInfos = new PondPageInfo[size];
                for (int i = 0; i < size; i++) {
                    mListStates[i] = STATE_UNINITIALIZED;
                    mPageInfos[i] = new PondPageInfo();
                    // Topic id and name are copied only when the id is non-null; other tabs keep a
                    // PondPageInfo with neither set.
                    if (mPondInfo.topicList.size() > i
                            && mPondInfo.topicList.get(i).id != null) {
                        mPageInfos[i].setFishpoolTopicId(String
                                .valueOf(mPondInfo.topicList.get(i).id));
                        mPageInfos[i]
                                .setFishpoolTopicName(mPondInfo.topicList.get(i).topicName);
                    }
                }
            }
        }

        initStateView();
        initAddMoreLoading();
    }

    private void initStateView() {
        mStateView = new PondPageStateView(mActivity);
        // The state view is told its offset and given this object as executor, so its refresh
        // action calls onActionRefresh and then refreshTop.
        mStateView.setStateOffsetFromTop(DensityUtil.dip2px(mActivity, 50));
        mStateView.setActionExecutor(this);
    }


    private void initAddMoreLoading() {
        mAddMoreLoading = new AddMoreLoading(mActivity);
    }

    public String getPublishedItemId() {
        return mPublishedItemId;
    }


    public void setPublishedItemId(String publishedItemId) {
        this.mPublishedItemId = publishedItemId;
        // An empty id leaves an earlier true flag as it was.
        if (!StringUtil.isEmpty(mPublishedItemId)) {
            mSelectPublishedItemId = true;
        }
    }

    public void setCurrentAdapter(int index, int selection, int y,
                                  int paddingBootom) {
        // Refills the adapter from the stored list of the chosen tab, then restores the given
        // scroll position.
        mPaddingBottom = paddingBootom;
        List<FishPondItem> itemsData = mListData.get(index);
        mAdapter.clearData();
        mAdapter.addItemTop(itemsData);
        mAdapter.notifyDataSetChanged();
        // mCurrentIndex must be set before setListState: an uninitialized tab calls refreshTop(),
        // which reads mCurrentIndex to pick the tab to load.
        mCurrentIndex = index;
        loadImage();
        this.setListState(mListStates[mCurrentIndex], index);
        mListView.setSelectionFromTop(selection, y);
    }

    public BaseListAdapter getCurrentAdapter() {
        return mAdapter;
    }

    /**
     * Defers image loading by 500 ms so the list has laid out its rows first; each call posts one
     * more message.
     */
    public void loadImage() {
        mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Only the admin flag is passed on; the per-topic arrays built in init are kept as they are.
     */
    public void updatePondInfo(FishPondInfo fishPondInfo) {
        this.mPondInfo = fishPondInfo;
        if (mAdapter != null) {
            mAdapter.setPondInfo(mPondInfo.isAdmin());
        }
    }

    public void loadImage(AbsListView view) {
        if (mListStates != null && mCurrentIndex < mListStates.length
                && mAdapter != null) {
            mAdapter.loadImage(view);
        }
    }

    public void refreshTop(String publishedItemId) {
        // With no topic arrays, nothing is requested; the pull-to-refresh indicator is still
        // ended.
        if (mListStates != null && mCurrentIndex < mListStates.length) {
            refreshTop(mCurrentIndex, publishedItemId);
        } else {
            mPTRListView.onRefreshComplete();
        }
    }

    public void refreshTop() {
        refreshTop(mPublishedItemId);
    }

    /**
     * Requests page one for the tab, replaces its stored list with the result, and sets its state
     * from the reply.
     */
    private void refreshTop(final int index, final String publishedItemId) {
        final PondPageInfo currentPageInfo = resetPageInfo(index);
        mPondService.getPondGoodsList(currentPageInfo, new CallBack<IPondService.PondGoodsListResponse>(mActivity) {
            @Override
            public void callBack(IPondService.PondGoodsListResponse responseParameter) {
                // The pull indicator belongs to the visible tab, so a reply for another tab leaves
                // it running.
                if (index == mCurrentIndex) {
                    mPTRListView.onRefreshComplete();
                }

                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null
                            && responseParameter.data.items != null) {
                        currentPageInfo
                                .setStartTimePoint(responseParameter.data.startTimePoint);
                        List<FishPondItem> items = new ArrayList<FishPondItem>();
                        // The banner pseudo-item is added only to the first tab. Only the goods
                        // from the response are compared with totalCount.
                        if (index == 0 && bannerList != null && bannerList.size() > 0) {
                            FishPondItem pondItem = new FishPondItem();
                            pondItem.banners = (ArrayList<PondBanner>) bannerList;
                            items.add(pondItem);
                        }
                        items.addAll(responseParameter.data.items);
                        refreshItems(index, items);

                        // A banner pseudo-item alone still counts as content here. Example:
                        // totalCount 45 with 20 goods returned gives HAS_MORE; totalCount 20 gives
                        // NO_MORE.
                        if (items.size() > 0) {
                            if (responseParameter.data.totalCount > responseParameter.data.items
                                    .size()) {
                                setListHasMore(index);
                            } else {
                                setListNoMore(index);
                            }

                            // Tries to scroll to the published item only after a refresh that
                            // brought content.
                            selectItemIfExist(publishedItemId);
                        } else {
                            setListEmpty(index);
                        }
                    } else {
                        setListEmpty(index);
                    }
                } else {
                    setListError(index);
                }
                loadImage();
            }
        });
        // Marks the tab refreshing once the request is sent; the callback replaces this with a
        // result state.
        setListRefreshing(index);
    }

    private void selectItemIfExist(String publishedItemId) {
        // Runs once per armed flag and needs a non-empty id.
        if (!mSelectPublishedItemId
                || StringUtil.isEmpty(publishedItemId)) {
            return;
        }
        int finalItemIndex = -1;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            FishPondItem fishPondItem = mAdapter.getItem(i);
            if (fishPondItem != null && StringUtil.isEqual(fishPondItem.id, publishedItemId)) {
                finalItemIndex = i;
                break;
            }
        }
        if (finalItemIndex >= 0) {
            final int finalIndex = finalItemIndex;
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Adapter positions leave out header views, so the header count is added to
                    // get the ListView position; the 500 ms delay lets the new rows lay out first.
                    final int headerCount = mListView.getHeaderViewsCount();
                    mListView.setSelectionFromTop(finalIndex + headerCount, DensityUtil.dip2px(mActivity, 37.5f));
                }
            }, 500);
        }

        // Cleared even when no row matched, so later refreshes do not jump.
        mSelectPublishedItemId = false;
    }

    /**
     * 下一页
     */
    public void addMore() {
        // Only a tab in HAS_MORE may page; LOAD_MORE then blocks more requests until the reply
        // sets a new state.
        if (mListStates == null || mCurrentIndex >= mListStates.length
                || mListStates[mCurrentIndex] != STATE_HAS_MORE) {
            return;
        }
        addMore(mCurrentIndex);
        setListLoadMore(mCurrentIndex);
        // 埋点：加载更多
        final String topicname = PondTrackAids.getInstance().getTrackInfo(PondTrackAids.INFO_CURRENT_TAB_NAME);
        if (!StringUtil.isEmpty(topicname)) {
            final String appendInfo = "topic_name=" + topicname;
            TBS.Adv.ctrlClicked(
                    CT.Button,
                    "LoadMore",
                    appendInfo
            );
        }

    }

    private void addMore(final int index) {
        // nextPage has already advanced the page number when the request is built; revertPage
        // undoes this on failure.
        final PondPageInfo currentPageInfo = nextPage(index);
        mPondService.getPondGoodsList(currentPageInfo, new CallBack<IPondService.PondGoodsListResponse>(mActivity) {
            @Override
            public void callBack(IPondService.PondGoodsListResponse responseParameter) {
                if (responseParameter.data != null
                        && responseParameter.data.items != null) {
                    currentPageInfo
                            .setStartTimePoint(responseParameter.data.startTimePoint);
                    List<FishPondItem> items = responseParameter.data.items;
                    addItems(index, items);
                    // The state is decided from the full stored list, not just this page.
                    if (responseParameter.data.items.size() > 0) {
                        // The banner pseudo-item of the first tab is not counted as a good.
                        int goods = mListData.get(index).size();
                        if (goods > 0 && mListData.get(index).get(0).banners != null) {
                            goods--;
                        }
                        // Example: a banner plus 40 goods is 41 entries, so goods is 40; with
                        // totalCount 45 the tab stays HAS_MORE.
                        if (responseParameter.data.totalCount > goods) {
                            setListHasMore(index);
                        } else {
                            setListNoMore(index);
                        }

                    } else {
                        setListNoMore(index);
                    }
                } else {
                    // A reply without data puts the tab back in HAS_MORE and the page number back,
                    // so the next addMore asks for the same page again.
                    setListHasMore(index);
                    revertPage(index);
                }

                loadImage();
            }
        });
    }

    /**
     * Sets page 1 and the tab's search rule on the tab's shared PondPageInfo, which is mutated
     * rather than copied. The published item id is passed only for tab 0.
     */
    private PondPageInfo resetPageInfo(int index) {
        PondPageInfo currentPageInfo = null;
        if (mPageInfos != null && mPageInfos.length >= index) {
            currentPageInfo = mPageInfos[index];
            currentPageInfo.setPageNumber(1);
            currentPageInfo.setTopicRule(mPondInfo.topicList.get(index).searcheRule);
            if (index == 0 && !StringUtil.isEmpty(mPublishedItemId)) {
                currentPageInfo.setPublishedItemId(mPublishedItemId);
            }
        }
        return currentPageInfo;
    }

    /**
     * Advances the stored page number by one; returns null when the tab has no page info.
     */
    private PondPageInfo nextPage(int index) {
        PondPageInfo currentPageInfo = null;
        if (mPageInfos != null && mPageInfos.length >= index) {
            currentPageInfo = mPageInfos[index];

            if (currentPageInfo != null) {
                currentPageInfo.setPageNumber(currentPageInfo.getPageNumber() + 1);
            }
        }
        return currentPageInfo;
    }

    private void revertPage(int index) {
        if (mPageInfos != null && mPageInfos.length >= index) {
            PondPageInfo currentPageInfo = mPageInfos[index];
            if (currentPageInfo != null) {
                currentPageInfo.setPageNumber(currentPageInfo.getPageNumber() - 1);
            }
        }
    }

    /**
     * Stamps every item with the tab's topic id and name before the items are stored or shown.
     */
    private void setTopic(int index, List<FishPondItem> items) {
        for (FishPondItem fishPondItem : items) {
            fishPondItem.fishpoolTopicId = String
                    .valueOf(mPondInfo.topicList.get(index).id);
            fishPondItem.fishpoolTopicName = String
                    .valueOf(mPondInfo.topicList.get(index).topicName);
        }
    }

    /**
     * 刷新数据
     *
     * @param index
     * @param items
     */
    private void refreshItems(int index, List<FishPondItem> items) {
        setTopic(index, items);
        // The reply list becomes the tab's stored list, replacing earlier pages.
        mListData.put(index, items);

        if (index == mCurrentIndex) {
            // The adapter changes only when the tab is on screen; other tabs pick up the data at
            // the next setCurrentAdapter.
            mAdapter.addItemTop(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加数据
     *
     * @param index
     * @param items
     */
    private void addItems(int index, List<FishPondItem> items) {
        List<FishPondItem> prevItems = null;
        // Appends to the tab's stored list, starting a new list when the tab has none yet.
        if (mListData.containsKey(index)) {
            prevItems = mListData.get(index);
        }
        if (prevItems == null) {
            prevItems = new ArrayList<FishPondItem>();
        }
        prevItems.addAll(items);
        setTopic(index, prevItems);
        mListData.put(index, prevItems);

        if (index == mCurrentIndex) {
            // Only the new page goes to the adapter, because it already holds the earlier rows of
            // the current tab.
            mAdapter.addItemLast(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新列表状态
     *
     * @param index
     * @param state
     */
    private void updateListState(int index, int state) {
        if (mListStates == null || index > mListStates.length) {
            return;
        }

        // The state is always recorded, but the footers are redrawn only for the current tab.
        mListStates[index] = state;
        if (mCurrentIndex == index) {
            setListState(state, index);
        }
    }

    /**
     * 更新列表状态
     */
    private void setListState(int state, int index) {
        // Removes the load-more footer first so each state starts without it; STATE_LOAD_MORE adds
        // it back.
        clearState();
        switch (state) {
            case STATE_UNINITIALIZED:
                // An uninitialized tab starts loading as soon as it is shown.
                this.refreshTop();
                break;
            case STATE_REFRESHING:
                setStateRefreshing();
                break;
            case STATE_ERROR:
                setStateError();
                break;
            case STATE_EMPTY:
                setStateEmpty();
                break;
            case STATE_NO_MORE:
                setStateNone();
                break;
            case STATE_HAS_MORE:
                // NO_MORE and HAS_MORE look the same; they differ only in whether addMore may
                // page.
                setStateNone();
                break;
            case STATE_LOAD_MORE:
                setStateLoadMore();
                break;
            default:
                break;
        }
    }

    private void clearState() {
        mAddMoreLoading.setVisibility(View.GONE);
        mListView.removeFooterView(mAddMoreLoading);
    }

    private void setStateRefreshing() {
        mStateView.setPageLoading();
        resizeStateViewLayout();
    }

    private void setStateEmpty() {
        // If the pond has items, this topic alone is empty and gets the generic tip; otherwise the
        // whole pond is empty and admins get a different view from users.
        if (Long.parseLong(mPondInfo.itemNum) > 0) {
            String tip = mActivity.getResources().getString(
                    R.string.pond_no_item);
            mStateView.setPageEmpty(tip);
        } else {
            if (mPondInfo.isAdmin()) {
                mStateView.setPondEmptyForAdmin(mPondInfo.poolName);
            } else {
                mStateView.setPondEmptyForUser();
            }
        }
        resizeStateViewLayout();
    }

    private void setStateError() {
        mStateView.setPageError();
        resizeStateViewLayout();
    }

    private void setStateNone() {
        mStateView.setPageCorrect();
        resizeStateViewLayout();
    }

    private void setStateLoadMore() {
        mAddMoreLoading.setVisibility(View.VISIBLE);
        mListView.addFooterView(mAddMoreLoading);
    }

    /**
     * Sizes the state-view footer to fill the space left below the rows, so the state text appears
     * in the empty area.
     */
    private void resizeStateViewLayout() {
        int realLength = 0;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int count = mAdapter.getCount();
            // More than 7 rows are treated as filling the view, so no row measuring is done.
            if (count > 7) {
                realLength = Integer.MAX_VALUE;
            } else {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    View temp = mAdapter.getView(i, null, mListView);
                    try {
                        // measure(0, 0) passes UNSPECIFIED in both directions, giving each row its
                        // natural height.
                        temp.measure(0, 0);
                    } catch (Exception e) {
                    }
                    realLength += temp.getMeasuredHeight();
                }
                // n rows have n-1 dividers between them.
                realLength += mListView.getDividerHeight()
                        * (mAdapter.getCount() - 1);

            }
        }

        int viewHeight = mListView.getHeight();
        // Before layout the height is 0, so screen height minus status bar height stands in.
        if (viewHeight == 0) {
            int screenHeight = DensityUtil.getScreenWidthHeight(mActivity)[1];
            int statusBarHeight = DensityUtil.getStatusBarHeight(mActivity);
            viewHeight = screenHeight - statusBarHeight;
        }

        // Example: view 1000 px, 36 dp at density 2 is 72 px, giving 928 px; three 200 px rows
        // with 2 px dividers take 604 px, leaving 324 px for the footer.
        int offset = DensityUtil.dip2px(mActivity, 36);
        viewHeight = viewHeight - offset;
        int height = viewHeight - realLength;

        if (height <= 0) {
            height = 0;
        }

        // A full list gets mPaddingBottom instead; if that is also 0, the state footer stays
        // removed.
        if (height <= 0) {
            height = mPaddingBottom;
        }

        // Removed before adding so the state view never appears twice as a footer.
        mListView.removeFooterView(mStateView);
        if (height > 0) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mStateView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            } else {
                lp.height = height;
            }

            mStateView.setLayoutParams(lp);
            mListView.addFooterView(mStateView);
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表正在刷新
     *
     * @param index
     */
    private void setListRefreshing(int index) {
        updateListState(index, STATE_REFRESHING);
    }

    /**
     * 列表没有数据
     *
     * @param index
     */
    private void setListEmpty(int index) {
        updateListState(index, STATE_EMPTY);
    }

    private void setListError(int index) {
        updateListState(index, STATE_ERROR);
    }

    /**
     * 列表没有更多
     *
     * @param index
     */
    private void setListNoMore(int index) {
        updateListState(index, STATE_NO_MORE);
    }

    /**
     * 列表还有更多
     *
     * @param index
     */
    private void setListHasMore(int index) {
        updateListState(index, STATE_HAS_MORE);
    }

    /**
     * 列表加载更多
     *
     * @param index
     */
    private void setListLoadMore(int index) {
        updateListState(index, STATE_LOAD_MORE);
    }

    /**
     * The retry button of the state view reloads the current tab from page one.
     */
    @Override
    public void onActionRefresh() {
        refreshTop();
    }

    /**
     * "99" marks a pinned item. Pinning moves it to the head of the adapter's list; unpinning only
     * resets the mark to "0" and leaves its place.
     */
    public void pushToTop(String itemid, boolean isTop) {
        List<FishPondItem> temp = mAdapter.getList();
        for (int i = 0; i < temp.size(); i++) {
            // Only the first matching item is changed; the loop returns after it.
            if (itemid.equals(temp.get(i).id)) {
                FishPondItem fishPondItem = mAdapter.getItem(i);
                if (isTop && !"99".equals(fishPondItem.fishpoolTopitem)) {
                    fishPondItem.fishpoolTopitem = "99";
                    temp.remove(i);
                    temp.add(0, fishPondItem);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                if (!isTop && "99".equals(fishPondItem.fishpoolTopitem)) {
                    fishPondItem.fishpoolTopitem = "0";
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Removes the first adapter row with this id; nothing happens when none matches.
     */
    public void deleteItem(String itemId) {
        List<FishPondItem> temp = mAdapter.getList();
        for (int i = 0; i < temp.size(); i++) {
            if (itemId.equals(temp.get(i).id)) {
                mAdapter.removeData(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Detaches both footers, the loading footer and the state footer, from the list view.
     */
    public void clearListState() {
        if (mListView != null) {
            mListView.removeFooterView(mAddMoreLoading);
            mListView.removeFooterView(mStateView);
        }
    }


}
