/*
 * Shows a paged list of donors for a topic whose id arrives in the launching intent, and finishes
 * at once when that id is missing. onCreate parses the id, injects the annotated views and starts
 * the first load. Pull-to-refresh, the state view's refresh action and the list's next-page
 * callback all go through loadPage, which advances the shared page number before each service call
 * and rolls it back when the call fails. A response for page 1 swaps in a fresh adapter, while
 * later pages append to the current one. The loading and error states cover the page only while
 * the adapter holds no rows.
 */
package com.taobao.fleamarket.detail.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.DonatorRequestParameter;
import com.taobao.fleamarket.detail.bean.DonatorResponse;
import com.taobao.fleamarket.detail.service.DonatorService;
import com.taobao.fleamarket.detail.service.DonatorServiceImpl;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.donation_name_list_layout)
@PageName(value = "DonatorList")
@NeedLogin
public class DonatorListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor{

    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.scroll_to_top_button)
    private View scrollToTopButton;
    @DataManager(DonatorServiceImpl.class)
    private DonatorService donatorService;

    private DonatorAdaptor adapter;
    /**
     * Shared by every load; pageNumber holds the last page requested, not the next one.
     */
    private DonatorRequestParameter requestParameter = new DonatorRequestParameter();
    /**
     * Only ever grows, and a refresh does not reset it, so the title keeps the largest total seen.
     */
    private int totalCount=0;

    @Override
    public void onActionRefresh() {
        // loadPage increments before sending, so resetting to 0 here requests page 1, and that
        // response replaces the adapter.
        requestParameter.pageNumber = 0;
        loadPage();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String topicId = NavigationHelper.getParam(getIntent(), "topicId");
        if (StringUtil.isEmpty(topicId)) {
            Log.e("error", "topicId is null");
            finish();
        } else {
            requestParameter.pageNumber = 0;
            // A non-numeric id makes Long.parseLong throw a NumberFormatException here, since only
            // emptiness is checked above.
            requestParameter.topicId = Long.parseLong(topicId);
            // Views are set up only on this branch; loadPage needs the adapter that initViews
            // creates, so it must come after this call.
            injectViews();
            loadPage();
        }
    }

    private void injectViews() {
        XUtil.injectActivity(this);
        // initViews dereferences the annotated fields, so it runs only after the injection call.
        initViews();
    }

    private void initViews() {
        titleBar.setBarClickInterface(this);

        stateView.setActionExecutor(this);

        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                onActionRefresh();
            }
        });

        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // An empty adapter exists before the first response so that showLoadingIfEmpty and
        // showError can query it.
        adapter = new DonatorAdaptor(this);
        listView.setAdapter(adapter);
        listView.useDefaultLoadingFooter(true);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onNextPage() {
                loadPage();
            }

            @Override
            public void onScrollTooLong(boolean on) {
                if (on) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopButton.setVisibility(View.GONE);
                }
            }
        });

        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        });
    }


    public void loadPage() {
        requestParameter.pageNumber++;
        // Captured because later calls can change pageNumber before this callback runs; e.g. a
        // next-page call raises it to 2 while the page 1 response still sees requestedPage 1.
        final int requestedPage = requestParameter.pageNumber;
        donatorService.getList(requestParameter, new CallBack(this) {
            @Override
            public void callBack(ResponseParameter param) {
                handleResponse((DonatorResponse)param);
            }

            public void handleResponse(DonatorResponse res) {
                // Both loading indicators are cleared before checking the result, so neither stays
                // spinning on failure.
                refreshView.onRefreshComplete();
                listView.requestNextPageComplete();
                if (res.getWhat() == ResponseParameter.OK) {
                    DonatorResponse.DonatorList donatorList = res.data;
                    if (donatorList == null) {
                        // Rolling back makes the next loadPage ask for the same page again.
                        requestParameter.pageNumber--;
                        showError(res.getMsg());
                        Log.e("error", "donator list is null");
                        return;
                    }
                    // E.g. totals of 12 then 10 leave the title at 12.
                    if(donatorList.total>totalCount){
                        totalCount=donatorList.total;
                        titleBar.setTitle("爱心捐赠名单（"+totalCount+"）");
                    }
                    // A first-page response drops the old rows by replacing the adapter rather
                    // than clearing it.
                    if (requestedPage == 1) {
                        adapter = new DonatorAdaptor(DonatorListActivity.this);
                        listView.setAdapter(adapter);
                    }
                    adapter.addItemLast(donatorList.users);
                    adapter.notifyDataSetChanged();
                    // hasNext decides whether the list keeps asking for further pages.
                    listView.hasMore(donatorList.hasNext);
                    stateView.setPageCorrect();
                }else{
                    requestParameter.pageNumber--;
                    showError(res.getMsg());
                }
            }
        });
        // Runs right after the request is issued; during a refresh the old adapter still has rows,
        // so the loading state is skipped.
        showLoadingIfEmpty();
    }

    private void showLoadingIfEmpty() {
        if (adapter.isEmpty()) {
            stateView.setPageLoading();
        }
    }

    private void showError(String errorMsg) {
        // The toast always appears, but the full-page error state only hides an empty list, so
        // rows already shown stay visible.
        if (adapter.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.show(this, errorMsg);
    }

}
