/*
 * Shows the user's favored items in a pull-to-refresh list that grows by pages, filled from
 * ILikeService.getFavorList. loadData starts over with a fresh PageInfo and puts the result at the
 * top of the adapter, while loadMore advances that PageInfo and appends the next page. Both
 * responses mark every item as favored, update the adapter, and move the state view and the list
 * footer between loading, empty, error, has-more and no-more. Images of visible rows load through
 * a handler message posted 500 ms after each response or scroll stop, and a header row linking to
 * FavouriteItemsActivity is added or removed as each first-page response asks.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.activity.person.adapter.CollectionAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FavorListFragment extends BaseFragment implements BarClickInterface, CommonPageStateView.ActionExecutor {

    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    private CollectionAdapter mAdapter;
    private PageInfo mPageInfo;
    @DataManager(LikeServiceImpl.class)
    private ILikeService iLikeService;
    private View headView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Its only
     * job is to run the adapter's image loading for the rows the list now shows, so mAdapter must
     * exist before any message arrives.
     */
    private Handler mLoadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.loadImage(mListView);
        }
    };

    /**
     * Builds an Intent for FavorListActivity, the activity that shows this list on its own.
     */
    public static Intent createIntent(@NotNull Context context) {
        return new Intent(context, FavorListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent and is not attached here; the returned view is
        // what the fragment shows.
        View view = inflater.inflate(R.layout.favor_list, null, false);
        // initView and loadData use the annotated view fields, so they run only after this
        // injection step.
        XUtil.inject(this, view);
        initView();
        loadData();
        return view;
    }


    @Override
    public void onBarLeftClick() {

    }

    @Override
    public void onBarRightClick() {

    }

    @Override
    public void onBarMoreClick() {

    }

    @Override
    public void onBarRightExtraClick() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The state view gets its executor before the list is built, because loadData may set it to
     * loading right away.
     */
    private void initView() {
        initStateView();
        initListView();
        initActionBar();
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new CollectionAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
                loadImage();
            }

            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onScrollTooLong(boolean tooLong) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initActionBar() {
        // The title bar is hidden whenever the layout has one, so the bar click callbacks above
        // have nothing to react to.
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }


    private void loadData() {
        // A new PageInfo resets paging, so each refresh or retry asks for the first page again and
        // later loadMore calls count up from it.
        mPageInfo = new PageInfo();
        // The first-page request passes true here, while loadMore passes false.
        iLikeService.getFavorList(true, mPageInfo, new CallBack(getActivity()) {
            @Override
            public void callBack(ResponseParameter response) {
                handleResponse((ILikeService.FavorListResponseParameter) response);
            }

            public void handleResponse(ILikeService.FavorListResponseParameter responseParameter) {
                // The pull-to-refresh spinner is stopped on every response, success or not.
                mPullRefreshView.onRefreshComplete();
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        // The collect header follows the response flag on every first-page load,
                        // so it can appear or vanish between refreshes.
                        if(responseParameter.data.isShowCollect)
                            addHeadView();
                        else
                            removeHeadView();
                        List<BaseItemInfo> list = responseParameter.data.items;
                        // Items are marked as favored before they reach the adapter, so their rows
                        // draw in the favored state.
                        setAllSubscribed(list);
                        mAdapter.addItemTop(list);
                        mAdapter.notifyDataSetChanged();
                        if (responseParameter.data.items.size() > 0) {
                            // For example, totalCount 25 with 20 rows in the adapter keeps the
                            // footer loading more, and totalCount 20 with 20 rows stops it.
                            if (responseParameter.data.totalCount > mAdapter.getCount()) {
                                setListHasMore();
                            } else {
                                setListNoMore();
                            }
                        } else {
                            setListEmpty();
                        }
                    } else {
                        setListEmpty();
                    }
                } else {
                    setListError(responseParameter.getMsg());
                }
                loadImage();
            }
        });
        // The request was already sent above; the loading page is shown only when the adapter has
        // no rows, so a refresh over a filled list keeps the list visible.
        setListRefreshing();
    }


    private void loadMore() {
        // The page number is advanced before the request and stepped back when no data comes.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        // The callback keeps the PageInfo it asked with, so a refresh that replaces mPageInfo
        // meanwhile is not rolled back by this response.
        final PageInfo requestedPage = mPageInfo;
        iLikeService.getFavorList(false, mPageInfo, new CallBack(getActivity()) {
            @Override
            public void callBack(ResponseParameter response) {
                handleResponse((ILikeService.FavorListResponseParameter) response);
            }

            public void handleResponse(ILikeService.FavorListResponseParameter responseParameter) {
                mListView.requestNextPageComplete();
                // Any response whose data or items are null, an error included, takes the rollback
                // branch, because the result code is not checked here.
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    List<BaseItemInfo> list = responseParameter.data.items;
                    setAllSubscribed(list);
                    mAdapter.addItemLast(list);
                    mAdapter.notifyDataSetChanged();
                    if (responseParameter.data.totalCount <= mAdapter.getCount())
                        setListNoMore();
                    else {
                        setListHasMore();
                    }
                } else {
                    // Stepping back means the next onNextPage asks for the same page again instead
                    // of skipping it.
                    requestedPage.setPageNumber(requestedPage.getPageNumber() - 1);
                    setListHasMore();
                }
                loadImage();
            }

        });
    }

    // Every item in this list is one the user already favored.
    private void setAllSubscribed(List<BaseItemInfo> list) {
        // A null or empty list is left alone, and null entries are skipped.
        if (list != null && list.size() != 0) {
            for (BaseItemInfo itemBean : list) {
                if (itemBean != null) {
                    itemBean.favored = "true";
                }
            }
        }
    }




    @Override
    public void onActionRefresh() {
        // A retry from the state view reloads from the first page.
        loadData();
    }


    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty("你还没有赞过任何宝贝哟!");
    }

    private void setListError(String msg) {
        // The error page replaces the list only when nothing is shown, but the toast with the
        // server message always appears.
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        ToastUtil.showToast(getActivity(), msg);
    }

    private void setListRefreshing() {
        if (mAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }


    // Loads the images of the visible items after a short delay.
    public void loadImage() {
        // Messages are not merged, so several calls within 500 ms each cause their own image load.
        mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void addHeadView()
    {
        // The null check keeps at most one header; removeHeadView clears the field, so a later add
        // inflates a new one.
        if(headView==null) {
            headView = getActivity().getLayoutInflater().inflate(R.layout.favor_list_head, null);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavouriteItemsActivity.start(getActivity());
                }
            });
            mListView.addHeaderView(headView);
        }
    }
    private void removeHeadView()
    {
        if(headView!=null) {
            mListView.removeHeaderView(headView);
            headView=null;
        }
    }

    @Override
    public void onDestroy() {
        // Pending image messages are dropped so the handler does not reach the adapter after the
        // fragment is destroyed.
        mLoadImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
