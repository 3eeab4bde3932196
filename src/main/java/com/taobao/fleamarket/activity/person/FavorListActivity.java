/*
 * Shows a paged list of items the user has liked, fetched through ILikeService. onCreate injects
 * the views and runs loadData, which requests the first page with a true flag; the list's
 * next-page callback runs loadMore with a false flag on the same shared mPageInfo. Every received
 * item is marked subscribed before the adapter gets it. A first-page response also adds or removes
 * a clickable list header, depending on its isShowCollect field, and that header opens
 * FavouriteItemsActivity. As in the draft list, image loading is deferred 500 ms through a handler
 * whose messages are cleared in onDestroy.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.CollectionAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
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
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@NeedLogin
@XContentView(R.layout.favor_list)
public class FavorListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    private PageInfo mPageInfo;
    private CollectionAdapter mAdapter;
    /**
     * Null means no header is attached; it is inflated on the first response that asks for it and
     * cleared again when a later response does not.
     */
    private View headView;

    /**
     * This class never assigns it, yet loadData and loadMore call it directly, so it must be
     * non-null by the time onCreate reaches loadData.
     */
    @DataManager(LikeServiceImpl.class)
    private ILikeService iLikeService;

    /**
     * Only builds the intent; the caller is responsible for starting it.
     */
    public static Intent createIntent(@NotNull final Context context) {
        return new Intent(context, FavorListActivity.class);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView has to come first because the response callbacks and setListRefreshing use the
        // injected views and the adapter.
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        XUtil.injectActivity(this);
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
        mAdapter = new CollectionAdapter(this);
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
            public void onScrollTooLong(boolean sign) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initActionBar() {
        mTitleBar.setTitle(getResources().getString(R.string.entry_favourite));
        mTitleBar.setBarClickInterface(this);
    }

    private void loadData() {
        mPageInfo = new PageInfo();
        iLikeService.getFavorList(true, mPageInfo,
                new CallBack<ILikeService.FavorListResponseParameter>(this) {
                    @Override
                    public void callBack(ILikeService.FavorListResponseParameter parameter) {
                        mPullRefreshView.onRefreshComplete();
                        // A non-OK response shows an error, while an OK response with no data or
                        // no items shows the empty page.
                        if (parameter.getWhat() == ResponseParameter.OK) {
                            if (parameter.data != null && parameter.data.items != null) {
                                // The header is switched on or off on every first-page response,
                                // before the new rows are added.
                                if (parameter.data.isShowCollect) {
                                    addHeadView();
                                } else {
                                    removeHeadView();
                                }
                                List<BaseItemInfo> itemList = parameter.data.items;
                                setAllSubscribed(itemList);
                                mAdapter.addItemTop(itemList);
                                mAdapter.notifyDataSetChanged();
                                // An OK response with zero items also counts as empty. With items,
                                // a total of 30 and 20 rows held keeps paging on.
                                if (parameter.data.items.size() > 0) {
                                    if (parameter.data.totalCount > mAdapter.getCount()) {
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
                            setListError(parameter.getMsg());
                        }
                        // Runs after every first-page response, error responses included.
                        loadImage();
                    }

                    private void addHeadView() {
                        // The null check stops repeated refreshes from adding a second copy of the
                        // header.
                        if (headView == null) {
                            headView = getLayoutInflater().inflate(R.layout.favor_list_head, null);
                            headView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FavouriteItemsActivity.start(FavorListActivity.this);
                                }
                            });
                            mListView.addHeaderView(headView);
                        }
                    }

                    private void removeHeadView() {
                        if (headView != null) {
                            // Clearing the reference lets the next response that asks for the
                            // header inflate and attach a new one.
                            mListView.removeHeaderView(headView);
                            headView = null;
                        }
                    }
                });
        setListRefreshing();
    }

    private void loadMore() {
        // Same pre-increment as in loadData's counterpart: page 1 becomes 2 before the request,
        // and pageInfo keeps the same object so a failed response can step it back.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        final PageInfo pageInfo = mPageInfo;
        iLikeService.getFavorList(false, mPageInfo,
                new CallBack<ILikeService.FavorListResponseParameter>(this) {
                    @Override
                    public void callBack(ILikeService.FavorListResponseParameter parameter) {
                        // Unlike loadData, the response code is not checked; only whether data and
                        // items are present decides the outcome.
                        mListView.requestNextPageComplete();
                        if (null != parameter.data && null != parameter.data.items) {
                            List<BaseItemInfo> itemList = parameter.data.items;
                            setAllSubscribed(itemList);
                            mAdapter.addItemLast(itemList);
                            mAdapter.notifyDataSetChanged();
                            // For example, a total of 40 with 40 rows now held ends paging.
                            if (parameter.data.totalCount <= mAdapter.getCount()) {
                                setListNoMore();
                            } else {
                                setListHasMore();
                            }
                        } else {
                            // A response without data steps the page back and leaves the footer
                            // able to request the same page again.
                            pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
                            setListHasMore();
                        }
                        loadImage();
                    }
                });
    }

    /**
     * Sets the subscribed string of each non-null item to "true". A null or empty list returns at
     * once, and null entries are skipped.
     */
    private void setAllSubscribed(List<BaseItemInfo> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        for (BaseItemInfo itemBean : itemList) {
            if (itemBean != null) {
                itemBean.subscribed = "true";
            }
        }
    }

    /**
     * Triggered from the state view, which was set up with this activity as its action executor.
     */
    public void onActionRefresh() {
        loadData();
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        // The empty page shows this fixed text instead of a default message.
        mStateView.setPageEmpty("你还没有赞过任何宝贝哟!");
    }

    private void setListError(String error) {
        // The error page replaces the list only when it holds no rows; the toast is shown in every
        // case.
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        Toast.showText(this, error);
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

    private void scrollToTop() {
        // Within the first 15 rows it scrolls smoothly; farther down it jumps straight to the top.
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Runs on the thread that created the activity, and on each message the adapter loads images
     * for the visible rows.
     */
    private Handler mLoadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.loadImage(mListView);
        }
    };

    public void loadImage() {
        // Calls are not merged, so each one queues its own image pass.
        mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        // Removes every pending message so no image load reaches the adapter after destruction.
        mLoadImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
