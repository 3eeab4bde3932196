/*
 * Shows the paged list of bids for one item, opened through start with an itemId and an auctionId,
 * after a login if one is needed. onCreate checks the itemId, injects the views, wires the
 * listeners and loads the first page. loadData advances requestParameter.pageNum before each
 * request. Its callback puts page 1 through addItemTop and appends later pages, keeps the largest
 * total count in the title, and rolls the page back on failure. Pull-to-refresh and the error
 * view's refresh action reset pageNum to 0, so the next load asks for page 1 again. The bid button
 * returns FROM_COMMENT to the caller and closes the screen.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameterV2;
import com.taobao.fleamarket.detail.bean.AuctBidResponseV2;
import com.taobao.fleamarket.detail.service.AuctBidService;
import com.taobao.fleamarket.detail.service.AuctBidServiceImpl;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.IntentUtil3;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.Map;

@NeedLogin
@PageName("BidList")
@XContentView(R.layout.auct_bid_list_layout)
public class AuctBidListActivityV2 extends BaseActivity implements CommonPageStateView.ActionExecutor {
    /**
     * Result code passed to setResult when the bid button is tapped.
     */
    public static final int FROM_COMMENT = 10;

    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.scroll_to_top_button)
    private View scrollTopButton;
    @XView(R.id.bid)
    private View bidView;
    @XView(R.id.bidGo)
    private View bidGoView;

    private AuctBidAdaptorV2 adaptor;
    @DataManager(AuctBidServiceImpl.class)
    private AuctBidService bidService;
    /**
     * Holds the shared paging state: pageNum is always the page number of the last request sent.
     */
    private AuctBidRequestParameterV2 requestParameter = new AuctBidRequestParameterV2();

    private AuctBidResponseV2.BidRuleInfo bidRuleInfo;//出价规则数据
    /**
     * Only grows, so a later response with a smaller total leaves the title unchanged.
     */
    private int totalCount = 0;//总出价个数


    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onActionRefresh() {
        // Setting 0 lets the increment in loadData request page 1, which the response handler
        // treats as the first page.
        requestParameter.pageNum = 0;
        loadData();

    }

    public static void start (Context context,String itemId,String auctionId) {
        Intent intent = new Intent(context,AuctBidListActivityV2.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("auctionId", auctionId);
        // On this path the activity starts only from the login success callback.
        if (IntentUtil3.needLogin(intent)) {
            LoginHelper.login(new LoginCallback(context) {
                @Override
                public void onSuccess() {
                    context.startActivity(intent);
                }
            });
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestParameter.itemId = IntentUtil2.getStringExtra(getIntent(), "itemId");
        String auctionId = IntentUtil2.getStringExtra(getIntent(), "auctionId");

        // Without an itemId the screen closes before any view is injected or any request is sent.
        if (StringUtil.isEmpty(requestParameter.itemId)) {
            finish();
        } else {
            // Set to 0 so that the first loadData asks for page 1.
            requestParameter.pageNum = 0;
            requestParameter.auctionId = auctionId;
            initView();
            loadData();
        }
    }

    private void initView() {
        // Must run before bindListeners, because every @XView field is null until injection fills
        // it.
        XUtil.injectActivity(this);
        bidView.setVisibility(View.GONE);
        bindListeners();
    }

    private void bindListeners() {
        titleBar.setBarClickInterface(this);
        stateView.setActionExecutor(this);
        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                onActionRefresh();
            }
        });

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        // The adapter is created here, and loadData and updateLoadingState read it, so initView
        // has to run before the first load.
        adaptor = new AuctBidAdaptorV2(this);

        listView.setAdapter(adaptor);

        listView.useDefaultLoadingFooter(true);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onNextPage() {
                loadData();
            }

            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onScrollTooLong(boolean isTooLong) {
                // The button is shown or hidden according to how far the list has scrolled, as
                // reported by FishListView.
                if (isTooLong) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        });


        bidGoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveTracker.trackClick(AuctBidListActivityV2.this, "Bid");
                // Hands the FROM_COMMENT result code back to the calling activity before
                // finishing.
                setResult(FROM_COMMENT);
                finish();
            }
        });
    }

    @Override
    public void onBarMoreClick() {
        super.onBarMoreClick();
        // bidRuleInfo stays null until a successful response has carried rules, so until then the
        // more button opens nothing.
        if (bidRuleInfo != null) {
            BidRuleActivity.start(this, bidRuleInfo.bidRuleTitle,bidRuleInfo.bidRuleDesc,bidRuleInfo.bidRuleDetail);
        }
    }


    public void loadData() {
        // The page is advanced before sending, and the failure branch undoes this, so a retry asks
        // for the same page.
        requestParameter.pageNum++;

        bidService.getListV2(requestParameter, new CallBack<AuctBidResponseV2>(this) {
            @Override
            public void callBack(AuctBidResponseV2 response) {
                handleResponse(response);
            }

            public void handleResponse(AuctBidResponseV2 response) {
                // Both loading indicators are stopped on every response, success or error, so
                // neither spinner stays on screen.
                refreshView.onRefreshComplete();
                listView.requestNextPageComplete();
                LogUtil.e("Loading", "-----");
                if (response.getWhat() == ResponseParameter.OK) {
                    AuctBidResponseV2.AuctBidList data = response.data;
                    // Page tracking properties are set only for the first page of a load or
                    // refresh.
                    if (requestParameter.pageNum == 1) {
                        Map<String, String> trackArgs = new HashMap<String, String>();
                        trackArgs.put("item_id", requestParameter.itemId);
                        ArchiveTracker.updatePageProperties((Object) AuctBidListActivityV2.this, trackArgs);
                    }
                    if (data.totalCount > totalCount) {
                        totalCount = data.totalCount;
                        titleBar.setTitle("共" + totalCount + "次出价");
                    }
                    // A response without rules keeps the rules from an earlier response.
                    if (null != data.bidRuleInfo) {
                        bidRuleInfo = data.bidRuleInfo;
                    }

                    if (data.items != null && data.items.size() > 0) {
                        // Items from page 1 go through addItemTop, and items from later pages are
                        // appended at the end.
                        if (requestParameter.pageNum == 1){
                            adaptor.addItemTop(data.items);

                        }else {
                            adaptor.addItemLast(data.items);
                        }

                    }
                    // Runs even when the page has no items, so the footer state from hasMore and
                    // the page state are still refreshed.
                    adaptor.notifyDataSetChanged();
                    listView.hasMore(data.nextPage);
                    stateView.setPageCorrect();
                    LogUtil.e("HasMore", "" + data.nextPage);
                } else {
                    // Undoes the increment made before the request, so the next try repeats this
                    // page.
                    requestParameter.pageNum--;
                    showError(response.getMsg());
                }
            }
        });
        // Runs as soon as the request is issued, before any response arrives.
        updateLoadingState();
    }

    private void updateLoadingState() {
        // The full-page loading view appears only while the list is empty, so paging through a
        // filled list keeps the rows visible.
        if (adaptor.isEmpty()) {
            stateView.setPageLoading();
        }
    }


    private void showError(String msg) {
        // The error page replaces the list only when there is nothing to show. The toast with the
        // server message is shown in every case.
        if (adaptor.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.show(this, msg);
    }


}
