/*
 * Shows the appraisals of one user as a paged list, with pull-to-refresh, load-more on scroll and
 * a filter popup. onCreate injects the annotated views and then wires the listeners in initViews;
 * initDate reads the "user_id" extra and starts the first load. refresh and loadNextPage both
 * change the shared pageInfo page number and then call loadAppraisals, which queries rateService
 * with userId, filterType and pageInfo. On success, the results are merged into the adapter, the
 * has-more flag and the empty view are updated; on failure, a failed page load is rolled back.
 * Picking a filter option sets filterType and restarts from page 1.
 */
package com.taobao.fleamarket.activity.appraisal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Appraisal;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.rate.IRateService;
import com.taobao.fleamarket.datamanage.rate.impl.RateServiceImpl;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 旺旺用户 的所有评价列表页面
 */
@PageName("Ratelist")
@PageType("feeds")
@XContentView(R.layout.appraisal_list)
public class AppraisalListActivity extends BaseActivity {

    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.ct_model)
    private CheckedTextView filterText;

    private BaseListAdapter<Appraisal> adapter;
    private String userId;
    private PopupWindow filterPopup;
    private IRateService rateService = RateServiceImpl.getInstance();
    /**
     * Sent to the service unchanged; the filter popup sets it only to -1, 0 or 1.
     */
    private int filterType = -1; //默认显示全部评价
    /**
     * One instance holds the current page for all requests: refresh sets it, loadNextPage raises
     * it, and a failed page load lowers it again.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Left empty: the user id is read in initDate instead.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which dereferences the injected views.
        XUtil.injectActivity(AppraisalListActivity.this);
        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initViews();
    }

    private void initViews() {
        adapter = new AppraisalListAdapter(this);
        listView.setAdapter(adapter);
        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refresh();
            }
        });
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onNextPage() {
                loadNextPage();
            }

            @Override
            public void onScrollTooLong(boolean scrollTooLong) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.useDefaultLoadingFooter(true);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopup();
            }
        });
    }

    @Override
    public void initDate() {
        super.initDate();
        // Without an intent, userId stays null and no request is made.
        if (getIntent() != null) {
            userId = IntentUtil2.getStringExtra(getIntent(), "user_id");
            refresh();
        }
    }

    private void refresh() {
        // Restarts from page 1, e.g. after three pages have loaded, a refresh or filter change
        // asks for page 1 again.
        pageInfo.setPageNumber(1);
        loadAppraisals(true);
    }

    private void loadNextPage() {
        // The page is advanced before the request. If it fails, the failure callback lowers it,
        // e.g. 2 to 3 and back to 2, so the next scroll asks for page 3 again.
        pageInfo.setPageNumber(pageInfo.getPageNumber() + 1);
        loadAppraisals(false);
        ArchiveTracker.track(this, "LoadMore");
    }

    //区分上拉和下拉
    private void loadAppraisals(final boolean isRefresh) {
        // Both callbacks capture isRefresh, so a response is merged according to the gesture that
        // started its request.
        rateService.getAppraisalList(userId, filterType, pageInfo).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn result) {
                // Both indicators are stopped on every response, so whichever one started the
                // request is cleared.
                refreshView.onRefreshComplete();
                listView.requestNextPageComplete();
                IRateService.AppraisalListResponse appraisalListResponse = (IRateService.AppraisalListResponse) result.getData();
                // A refresh adds results at the top, a page load adds them at the end. An empty
                // refresh clears the list; an empty page load leaves the list as it is.
                if (appraisalListResponse != null && appraisalListResponse.items != null && appraisalListResponse.items.size() > 0) {
                    if (isRefresh)
                        adapter.addItemTop(appraisalListResponse.items);
                    else
                        adapter.addItemLast(appraisalListResponse.items);
                } else if (isRefresh) {
                    adapter.clearData();
                }
                adapter.notifyDataSetChanged();

                // Only the exact string "true" allows more pages; null, any other value or a null
                // response stops further page requests.
                if (appraisalListResponse != null && "true".equals(appraisalListResponse.nextPage)) {
                    listView.hasMore(true);
                } else {
                    listView.hasMore(false);
                }
                // The empty view follows the adapter count after the merge, not the size of this
                // response.
                if (adapter.getCount() < 1) {
                    findViewById(R.id.no_result_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_result_view).setVisibility(View.GONE);
                }
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter result) {
                refreshView.onRefreshComplete();
                listView.requestNextPageComplete();
                // Only page loads are rolled back; a refresh is already at page 1.
                if (!isRefresh) {
                    pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
                }
                // Shows the message carried by the failure result, then shows the empty view.
                ToastUtil.showToast(AppraisalListActivity.this, result.getMsg());
                findViewById(R.id.no_result_view).setVisibility(View.VISIBLE);
            }
        });
    }

    private void showFilterPopup() {
        // Built on the first click only and reused afterwards, so its listeners are created once.
        if (filterPopup == null) {
            View contentView = getLayoutInflater().inflate(
                    R.layout.appraisal_list_dialog, null);
            filterPopup = new PopupWindow(contentView, FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setTouchable(true);
            // Together with the background drawable below, this lets a touch outside the popup
            // dismiss it.
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.content_bg_white)));
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Puts back the down arrow. It pairs with the up arrow set just before
                    // showing, so every way of closing resets the indicator.
                    filterText.setCheckMarkDrawable(R.drawable.arrow_down_float);
                }
            });
            contentView.findViewById(R.id.tv_appraisal_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // filterType has to be set before refresh(), because loadAppraisals reads it
                    // when building the request. The other two options follow the same order.
                    filterType = -1;
                    filterPopup.dismiss();
                    refresh();
                    filterText.setText("全部评价");
                    ArchiveTracker.track(AppraisalListActivity.this, "FilterAll");
                }
            });
            contentView.findViewById(R.id.tv_appraisal_buyer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterType = 0;
                    filterPopup.dismiss();
                    refresh();
                    filterText.setText("买家的评价");
                    ArchiveTracker.track(AppraisalListActivity.this, "FilterBuyer");
                }
            });
            contentView.findViewById(R.id.tv_appraisal_seller).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterType = 1;
                    filterPopup.dismiss();
                    refresh();
                    filterText.setText("卖家的评价");
                    ArchiveTracker.track(AppraisalListActivity.this, "FilterSeller");
                }
            });
        }
        filterText.setCheckMarkDrawable(R.drawable.arrow_up_float);
        // The popup drops down below the title bar.
        filterPopup.showAsDropDown(findViewById(R.id.title_root));
    }

    /** Opens the appraisals of a user, by the "user_id" that initDate reads. */
    public static Intent createIntent(android.content.Context context, String userId) {
        Intent intent = new Intent(context, AppraisalListActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }
}
