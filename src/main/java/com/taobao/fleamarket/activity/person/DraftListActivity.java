/*
 * Shows a paged list of a user's idle-item drafts, where the user is given by a nick passed in the
 * launching intent. onCreate reads the nick, injects the views and wires their listeners, then
 * calls loadData, which asks UserInfoService for the first page. Pull-to-refresh and the state
 * view's refresh action both restart from a new PageInfo. The list's next-page callback runs
 * loadMore, which advances that same shared mPageInfo. Each success compares the server's total
 * count with the adapter count to switch the footer, and image loading is deferred 500 ms through
 * a main-thread handler.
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
import com.taobao.fleamarket.activity.person.adapter.UserItemAdapter;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.simple_list)
public class DraftListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
    /**
     * Extra key written by startActivity and read by initParam, so both sides must keep using this
     * same constant.
     */
    private static final String INTENT_NICK = "intent_nick";
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    @XView(R.id.scroll_to_top_button)
    private View mScrollToTopButton;
    private String mNick;
    private PageInfo mPageInfo;
    private UserItemAdapter mAdapter;

    /**
     * Returns without opening anything when there is no context or the nick is empty, so the
     * screen is never started without a nick to query.
     */
    public static void startActivity(Context context, String nick) {
        if (context == null || StringUtil.isEmpty(nick)) {
            return;
        }
        Intent intent = new Intent(context, DraftListActivity.class);
        intent.putExtra(INTENT_NICK, nick);
        context.startActivity(intent);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters here: mNick must be set and the views and adapter must exist before
        // loadData, because its callbacks and setListRefreshing use them.
        initParam();
        initView();

        loadData();
    }

    /**
     * A missing extra gives an empty nick, while a null intent leaves mNick at null; either value
     * is passed as-is to the draft request.
     */
    private void initParam() {
        Intent data = getIntent();
        if (data != null) {
            if (data.hasExtra(INTENT_NICK)) {
                mNick = data.getStringExtra(INTENT_NICK);
            } else {
                mNick = "";
            }
        }
    }

    private void initView() {
        // Fills the @XView fields, which every following init step dereferences, so it has to run
        // first.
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
        // The adapter starts with no items and is filled only by the loadData and loadMore
        // callbacks, so mAdapter.isEmpty() is what decides whether full-page loading or error
        // states appear.
        mAdapter = new UserItemAdapter(this, null);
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
                // The list reports when the user has scrolled far; true shows the scroll-to-top
                // button and false hides it again.
                if (sign) {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void initActionBar() {
        mTitleBar.setTitle(getResources().getString(R.string.draft_entry));
        mTitleBar.setBarClickInterface(this);
    }

    /**
     * Each refresh starts a fresh PageInfo, so paging restarts from its default page. Because the
     * loading state only appears while the adapter is empty, a pull-to-refresh over existing rows
     * keeps them visible.
     */
    private void loadData() {
        mPageInfo = new PageInfo();
        UserInfoService.getInstance().getIdleDraftByUserNick(mNick, mPageInfo,
                new BaseUiCallBack<BaseList<BaseItemInfo>>() {
                    @Override
                    public void onSuccess(BaseList baseInfo) {
                        mPullRefreshView.onRefreshComplete();
                        BaseList<BaseItemInfo> itemList = baseInfo;
                        if (itemList != null && itemList.size() > 0) {
                            mAdapter.addItemTop(itemList.getList());
                            mAdapter.notifyDataSetChanged();
                            // New rows go in at the top, and then the total decides the footer: a
                            // total of 25 with 20 rows held keeps paging on, while a total of 20
                            // turns it off.
                            if (baseInfo.getTotalCount() > mAdapter.getCount()) {
                                setListHasMore();
                            } else {
                                setListNoMore();
                            }
                            loadImage();
                        } else {
                            setListEmpty();
                        }
                    }

                    @Override
                    public void onFailed(BaseList baseInfo) {
                        mPullRefreshView.onRefreshComplete();
                        // Shows the error page only when no rows are displayed; otherwise existing
                        // rows stay and just a toast appears.
                        setListError(baseInfo.getMsg());
                    }
                });
        setListRefreshing();
    }

    /**
     * The page number is bumped before the request. The same object is kept in pageInfo so that a
     * failure can roll it back: from page 1 it requests 2, and on failure it returns to 1 so the
     * next scroll retries page 2.
     */
    private void loadMore() {
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        final PageInfo pageInfo = mPageInfo;
        UserInfoService.getInstance().getIdleDraftByUserNick(mNick, mPageInfo,
                new BaseUiCallBack<BaseList<BaseItemInfo>>() {
                    @Override
                    public void onSuccess(BaseList baseInfo) {
                        mListView.requestNextPageComplete();
                        BaseList<BaseItemInfo> itemList = baseInfo;
                        if (itemList != null && itemList.size() > 0) {
                            mAdapter.addItemLast(itemList.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Runs even when the page brought no rows; a null response ends paging.
                        if (baseInfo != null && baseInfo.getTotalCount() > mAdapter.getCount()) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                    }

                    @Override
                    public void onFailed(BaseList baseInfo) {
                        mListView.requestNextPageComplete();
                        pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
                        setListError(baseInfo.getMsg());
                    }
                });
    }

    /**
     * Called by the state view, which was given this activity as its executor, to reload from its
     * empty or error page.
     */
    public void onActionRefresh() {
        loadData();
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty();
    }

    private void setListError(String error) {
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
        // Within the first 15 rows it animates back to the top; farther down it jumps there at
        // once.
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Built with the no-argument constructor, it is tied to the thread that creates the activity.
     * Each message makes the adapter load images for the rows currently in the list view.
     */
    private Handler mLoadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.loadImage(mListView);
        }
    };

    public void loadImage() {
        // Every call queues one more message, so several calls within 500 ms cause several image
        // passes.
        mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        // Drops queued image loads so the handler no longer touches the adapter or list after the
        // activity is destroyed.
        mLoadImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
