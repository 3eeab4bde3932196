/*
 * Shows the paged list of praises for one item, whose id arrives in the "itemId" extra that
 * start() puts in the intent. onCreate finishes at once when the id is empty; otherwise it injects
 * and sets up the views and loads page 1. Pull-to-refresh resets the page to 1, and the list
 * footer's next-page callback increments it. Both paths go through loadPraises, whose callback
 * adds the items to the adapter, updates the title with the total count, and sets the state view
 * and footer. requestParameter.pageNumber is the state all of these share, and a failed load steps
 * it back.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.PraiseBean;
import com.taobao.fleamarket.detail.bean.PraiseRequestParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.detail_praise_list_layout)
public class PraiseListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
    @DataManager(ItemSearchServiceImpl.class)
    private IItemSearchService itemSearchService;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView pullToRefreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.scroll_to_top_button)
    private View scrollToTopButton;

    private PraiseItemAdapter adapter;
    /**
     * Shared by every request; pageNumber is changed by refresh, next-page loading and failed
     * responses.
     */
    private PraiseRequestParameter requestParameter = new PraiseRequestParameter();

    /**
     * A null context starts nothing.
     */
    public static void start(Context context, String itemId) {
        if (context != null) {
            Intent intent = new Intent(context, PraiseListActivity.class);
            intent.putExtra("itemId", itemId);
            context.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String mItemId = IntentUtil2.getStringExtra(getIntent(), "itemId");
        // With no id the activity finishes before any view is injected, so no request is sent.
        if (StringUtil.isEmpty(mItemId)) {
            finish();
        } else {
            requestParameter.itemId = mItemId;
            // Views must be injected before the first load, because loadPraises and its callback
            // use the adapter, state view and list.
            injectViews();
            onActionRefresh();
        }

    }

    private void injectViews() {
        // Fills the annotated fields, which initViews uses right after.
        XUtil.injectActivity(this);
        initViews();
    }

    private void initViews() {
        titleBar.setBarClickInterface(this);
        stateView.setActionExecutor(this);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        listView = (FishListView) findViewById(R.id.list_view);
        titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        scrollToTopButton = findViewById(R.id.scroll_to_top_button);

        pullToRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                onActionRefresh();
            }
        });
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // The adapter created here is also what the state helpers query with isEmpty to choose
        // between full-page states and footer or toast feedback.
        adapter = new PraiseItemAdapter(this);
        listView.setAdapter(adapter);
        listView.useDefaultLoadingFooter(true);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onNextPage() {
                loadNextPage();
            }

            // The list reports when the user has scrolled far, and the scroll-to-top button
            // follows that flag.
            @Override
            public void onScrollTooLong(boolean scrolling) {
                if (scrolling) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the adapter's ViewTag, so the displayed nickname is what opens the
                // user page.
                PraiseItemAdapter.ViewTag viewTag = (PraiseItemAdapter.ViewTag)view.getTag();
                if (viewTag.nickText != null && viewTag.nickText.getText() != null) {
                    String txNick = viewTag.nickText.getText().toString();
                    Intent intent = UserInfoActivity.buildIntent(PraiseListActivity.this, txNick);
                    PraiseListActivity.this.startActivity(intent);
                }
            }
        });
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void loadPraises() {
        // The service answers through this callback later, not during this call.
        itemSearchService.getPraiseInfoByItemId(requestParameter, new CallBack(this) {
            @Override
            public void callBack(ResponseParameter responseParameter1) {
                handleResponse((IItemSearchService.PraiseResponse) responseParameter1);
            }

            public void handleResponse(IItemSearchService.PraiseResponse responseParameter) {
                // Stops the refresh spinner and the footer's loading for whichever page was
                // requested.
                if (pullToRefreshView!=null && listView!=null) {
                    pullToRefreshView.onRefreshComplete();
                    listView.requestNextPageComplete();
                }
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data!=null
                            && responseParameter.data.items!=null) {
                        PraiseBean praiseList = responseParameter.data;
                        titleBar.setTitle("共" + praiseList.totalCount + "个赞");
                        // Page 1 (a refresh) goes through addItemTop and later pages are appended
                        // at the end.
                        if (requestParameter.pageNumber <=1) {
                            adapter.addItemTop(praiseList.items);
                        } else {
                            adapter.addItemLast(praiseList.items);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty page switches to the empty state only when nothing is shown;
                        // after earlier pages it ends paging.
                        // Otherwise the nextPage flag decides whether the footer keeps loading.
                        if (responseParameter.data.items.size() > 0) {
                            if (responseParameter.data.nextPage) {
                                showHasMore();
                            } else {
                                showAllLoaded();
                            }
                        } else if (adapter.isEmpty()) {
                            showEmpty();
                        } else {
                            showAllLoaded();
                        }
                    } else {
                        // An OK response without data or an item list is shown as the empty page.
                        showEmpty();
                    }
                } else {
                    showError(responseParameter.getMsg());
                    // Rolling back keeps the page counter on the last page that loaded. For
                    // example, a failed page 3 sets it to 2, so the next onNextPage asks for page
                    // 3 again; page 1 stays 1.
                    if (requestParameter.pageNumber > 1) {
                        requestParameter.pageNumber--;
                    }
                }
            }
        });
        // This runs right after the request is sent, before its callback, so the full-page loading
        // state appears only while no rows are shown.
        showLoadingIfEmpty();
    }

    private void loadNextPage() {
        // The page is incremented before the request, and loadPraises reads it when sending.
        requestParameter.pageNumber ++;
        loadPraises();
    }

    @Override
    public void onActionRefresh() {
        // A refresh always asks for page 1, which makes the callback insert at the top.
        requestParameter.pageNumber = 1;
        loadPraises();
    }

    private void showAllLoaded() {
        stateView.setPageCorrect();
        // Tells the list footer to stop requesting further pages.
        listView.hasMore(false);
    }


    private void showEmpty() {
        stateView.setPageEmpty();
    }

    private void showError(String error) {
        // With rows already on screen, an error leaves them visible and only shows the toast.
        if (adapter.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.show(this, error);
    }

    private void showLoadingIfEmpty() {
        if (adapter.isEmpty()) {
            stateView.setPageLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showHasMore() {
        stateView.setPageCorrect();
        // Keeps the footer's next-page loading active, so scrolling to the end calls loadNextPage.
        listView.hasMore(true);
    }

    // Smooth scroll only when near the top, otherwise jump directly
    private void scrollToTop() {
        // For example, a first visible position of 14 scrolls smoothly, while 15 or more jumps
        // straight to the top.
        if (listView.getFirstVisiblePosition() < 15) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else {
            listView.setSelectionFromTop(0, 0);
        }
    }
}
