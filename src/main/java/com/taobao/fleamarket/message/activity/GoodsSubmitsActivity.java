/*
 * Lets the user pick items and submit them to a fish pool's admin service; the pool id comes from
 * the fishPoolId query parameter of the launch URI. loadGoods fetches pages of candidates through
 * IGoodsSubmitsService into GoodsSubmitsAdapter, whose selection map is keyed by item id and
 * reports changes through selectedChange. A refresh resets the page and the selection. The first
 * page also supplies the tip rate and can close the screen. Submitting confirms in a dialog, sends
 * the selected ids and finishes on success; a return from publishing reloads the list.
 */
package com.taobao.fleamarket.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.message.adapter.GoodsSubmitsAdapter;
import com.taobao.fleamarket.message.datamanager.GoodsData;
import com.taobao.fleamarket.message.datamanager.GoodsRequestParameter;
import com.taobao.fleamarket.message.datamanager.GoodsResult;
import com.taobao.fleamarket.message.datamanager.IGoodsSubmitsService;
import com.taobao.fleamarket.message.datamanager.SubmitRequestParameter;
import com.taobao.fleamarket.message.datamanager.impl.GoodsSubmitsServiceImpl;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 提交宝贝的页面
 */
@PageName("FishPoolSubmitPrecious")
public class GoodsSubmitsActivity extends BaseActivity implements GoodsSubmitsAdapter.CheckBoxClick {
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.tvSeclectNum)
    public TextView selectedCountView;
    @XView(R.id.tvSubmit)
    private TextView submitButton;
    private GoodsSubmitsAdapter adapter;
    /**
     * Created on the first submit and then reused; onDestroy dismisses it.
     */
    private WarnDialog warnDialog;
    /**
     * Read from the launch URI. It stays null when the intent has no data, and is then passed as
     * null to the adapter, requests and extras.
     */
    public String fishPoolId;
    /**
     * Updated from each successful page response and passed to the publish screen.
     */
    public String poolName;
    private IGoodsSubmitsService submitService = new GoodsSubmitsServiceImpl();
    /**
     * Page counter starting at 1. loadGoods resets it to 1 on refresh, adds one for the next page
     * and subtracts one again if that request fails.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    public View headerView;
    public TextView tipsView;
    public View publishView;
    /**
     * Plain-text tip rate from the last refresh response that had tips. The confirmation message
     * shows it as empty until one arrives.
     */
    public String tips;
    private Handler handler = new Handler();
    /**
     * Delayed close used when the first page says the user cannot apply. Any Throwable from finish
     * is swallowed, and onDestroy removes pending runs.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                finish();
            } catch (Throwable e) {
            }
        }
    };

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_submits);
        XUtil.injectActivity(this);
        initTitleBar();
        headerView = getLayoutInflater().inflate(R.layout.goods_submits_header, null);
        tipsView = (TextView) headerView.findViewById(R.id.ftvTips);
        publishView = headerView.findViewById(R.id.llNewPublish);
        // Added as a list header, so the tips text and the new-publish entry scroll with the
        // items.
        listView.addHeaderView(headerView);
        Uri uri = this.getIntent().getData();
        // fishPoolId must be read before the adapter is built, because the adapter receives it in
        // its constructor.
        if (this.getIntent().getData() != null) {
            fishPoolId = uri.getQueryParameter("fishPoolId");
        }
        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadGoods(true);
            }
        });
        adapter = new GoodsSubmitsAdapter(this, fishPoolId);
        adapter.checkBoxClick = this;
        listView.setAdapter(adapter);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onNextPage() {
                loadGoods(false);
            }

            @Override
            public void onScrollTooLong(boolean bool) {

            }

            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        stateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                // Retry from the error state reloads from page one.
                loadGoods(true);
            }
        });
        loadGoods(true);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TbsUtil.trackButtonClickWithArgs(GoodsSubmitsActivity.this, "SubmitPrecious", new String[]{"Fish_Pool_id="+fishPoolId});
                // With nothing selected, a toast asks for a choice; otherwise the confirmation
                // dialog opens.
                if (adapter != null&&adapter.getSeclectMap().size() < 1) {
                    ToastUtil.showToast(GoodsSubmitsActivity.this, "请选择宝贝");
                } else {
                    showSubmitWarning();
                }
            }
        });
        // Resets the counter text to zero, as the loadGoods(true) call above has already done.
        selectedChange(0);
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TbsUtil.trackButtonClickWithArgs(GoodsSubmitsActivity.this, "PublicPrecious", new String[]{"Fish_Pool_id="+fishPoolId});
                Intent intent = new Intent(GoodsSubmitsActivity.this, PublishActivity.class);
                intent.putExtra("IS_GOOD_SUBMIT", "IS_GOOD_SUBMIT");
                intent.putExtra("fishPoolId", fishPoolId);
                intent.putExtra("fishPoolName", poolName);
                // Request code 1. onActivityResult reloads from page one for any result, so a
                // newly published item can appear in the list.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds an HTML message with the selection count and tip rate, and reuses a single dialog.
     * The confirm listener is set again on each call, and submitSelected reads the selection at
     * click time.
     */
    public void showSubmitWarning(){
        if (warnDialog == null) {
            warnDialog = new WarnDialog(GoodsSubmitsActivity.this);
        }
        String selectStr = String.valueOf(adapter.getSeclectMap().size());
        String warn ="你选择了"+selectStr+"个宝贝让塘主帮忙72小时内卖出,成交后塘主将收取成交价<font color='red'>"+(tips == null ? "" : tips)+"</font>的小费";
        warnDialog.show(warn);
        warnDialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelected();
            }
        });
    }


    /**
     * Joins the selection map's keys with commas and drops the trailing comma; keys 11 and 42 give
     * "11,42" in HashMap iteration order, which need not match selection order. Returns null when
     * nothing is selected.
     */
    public String getSelectedIds() {
        StringBuffer s = new StringBuffer();
        String itemIds;
        HashMap<String, String> map = adapter.getSeclectMap();
        if (map.size() == 0) {
            itemIds = null;
        } else {
            Set<Map.Entry<String, String>> sets = map.entrySet();
            for (Map.Entry<String, String> en : sets) {
                s.append(en.getKey()).append(",");
            }
            itemIds = s.toString().substring(0, s.length() - 1);
        }
        return itemIds;
    }

    /**
     * A progress dialog covers the whole request, and both callbacks dismiss it. Success toasts
     * and closes the screen; failure toasts the server message and keeps the selection for another
     * try.
     */
    public void submitSelected() {
        getProgressDialog().show();
        SubmitRequestParameter requestParameter = new SubmitRequestParameter();
        requestParameter.serviceType = "idle_admin_comm";
        requestParameter.fishPoolId = fishPoolId;
        requestParameter.itemIds = getSelectedIds();
        submitService.submitService(requestParameter).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                handleResult((MtopBaseReturn) o);
            }

            public void handleResult(MtopBaseReturn rjg) {
                getProgressDialog().dismiss();
                ToastUtil.showToast(GoodsSubmitsActivity.this, "提交成功");
                finish();
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object o) {
                handleError((ResponseParameter) o);
            }

            public void handleError(ResponseParameter rsp) {
                getProgressDialog().dismiss();
                ToastUtil.showToast(GoodsSubmitsActivity.this, rsp.getMsg());
            }
        });
    }


    private void loadGoods(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1 and clears the selection and its counter text before
            // the request, so choices from the old list are not carried over.
            pageNo = 1;
            adapter.seclectMap.clear();
            selectedChange(0);
        } else {
            // Incremented before the request; the failure handler undoes it.
            pageNo++;
        }

        GoodsRequestParameter requestParameter = new GoodsRequestParameter();
        requestParameter.setPageNo("" + pageNo);
        requestParameter.setPageSize(String.valueOf(pageSize));
        requestParameter.setFishPoolId(fishPoolId);
        requestParameter.setServiceType("idle_admin_comm");

        submitService.getGoodsSubmits(requestParameter).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                handleResult((MtopBaseReturn) o);
            }

            public void handleResult(MtopBaseReturn rjg) {
                // Stops the pull-to-refresh spinner for both refresh and next-page responses.
                refreshView.onRefreshComplete();
                try {
                    if (rjg.getData() instanceof GoodsData) {
                        GoodsData data = (GoodsData) rjg.getData();
                        List<GoodsResult> items = data.getResult();

                        poolName = data.getPoolName();

                        if (isRefresh) {
                            if (!TextUtils.isEmpty(data.getTips())) {
                                // Tips arrive as HTML. They are flattened to plain text for reuse,
                                // then wrapped in red font markup again for the header.
                                tips = StringUtil.fromHtml(data.getTips()).toString();
                                tipsView.setText(StringUtil.fromHtml("成交后塘主将收取成交价<font color='red'>" + tips + "</font>的小费 "));
                            }

                            // The mute and closed-service checks run only on refresh, after the
                            // tips are stored. They return before any item is added or the
                            // next-page request is marked complete, and the screen closes one
                            // second later, matching the toast duration.
                            if (data.isSlience()) {
                                ToastUtil.showToastWithDuration(getApplicationContext(), "您已被塘主禁言，无法申请服务", 1000);
                                handler.postDelayed(finishRunnable, 1000);
                                return;
                            }

                            if (!data.isHasOpenService()) {
                                ToastUtil.showToastWithDuration(getApplicationContext(), "服务已经关闭，无法申请服务", 1000);
                                handler.postDelayed(finishRunnable, 1000);
                                return;
                            }

                            adapter.addItemTop(items);
                        } else {
                            // Next pages append after existing rows, while a refresh goes through
                            // addItemTop.
                            adapter.addItemLast(items);
                        }
                        // Runs for both kinds of load, so the list can request another page.
                        listView.requestNextPageComplete();
                        adapter.notifyDataSetChanged();
                        // An empty page shows the correct state with no further pages.
                        if (items.size() > 0) {
                            if (data.isNextPage()) {
                                showHasMore();
                            } else {
                                showNoMoreData();
                            }
                        } else {
                            showNoMoreData();
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the page state and the page counter are left
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object o) {
                handleError((ResponseParameter) o);
            }

            public void handleError(ResponseParameter rsp) {
                refreshView.onRefreshComplete();
                // Only a next-page failure steps the counter back, so the next scroll asks for the
                // same page again; a refresh stays on page 1.
                if (!isRefresh) {
                    pageNo--;
                }
                listView.requestNextPageComplete();
                showError(rsp.getMsg());
            }
        });
        // The loading view appears only when the adapter is empty, so loading a further page keeps
        // the rows on screen.
        showLoadingIfEmpty();
    }


    private void showNoMoreData() {
        stateView.setPageCorrect();
        listView.hasMore(false);
    }

    private void showError(String error) {
        // The full-page error view appears only when nothing is loaded; the toast always shows.
        if (adapter.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.showToast(this, error);
    }

    private void showLoadingIfEmpty() {
        if (adapter.isEmpty()) {
            stateView.setPageLoading();
        }
    }

    private void showHasMore() {
        stateView.setPageCorrect();
        listView.hasMore(true);
    }

    public void initTitleBar() {
        titleBar.setBarClickInterface(this);
        titleBar.setTitle("提交宝贝");
        // The right-side text opens the rule tips through onBarRightClick.
        titleBar.setRightMoreEnable();
        titleBar.setRightText("详细规则");
    }

    @Override
    public void onBarLeftClick() {
        super.onBarLeftClick();
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and drops any pending delayed finish, so neither acts on a
        // destroyed activity.
        if (warnDialog != null) {
            warnDialog.dismiss();
        }
        if(handler != null){
            handler.removeCallbacks(finishRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void selectedChange(int isSelected) {
        // Renders the given number in red inside the selection label; loadGoods and onCreate pass
        // 0 to reset it.
        selectedCountView.setText(StringUtil.fromHtml("已经选<font color='red'>" + isSelected + "</font>个"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page one for every request code and result, including a cancelled publish.
        loadGoods(true);
    }

    @Override
    public void onBarRightClick() {
        FloatingViewActivity.startCommTips(this,null);
        TbsUtil.trackClick(this,"Rule");
    }
}
