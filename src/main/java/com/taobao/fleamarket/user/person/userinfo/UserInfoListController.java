/*
 * Drives a paged card list: a bound CardListView supplies the views, and one lazily created data
 * model sends each page request with the stored request parameter. Scrolling to the bottom calls
 * loadMore, which advances the page number and requests that page, while refreshTop and run reset
 * to page 1. The callback parses cards in onResponse. onData then updates the next-page flag,
 * replaces or appends the adapter data and restores the page state, while onError rolls the page
 * back. The loadMoreReady flag, re-armed by a delayed handler message, keeps next-page requests
 * from overlapping.
 */
package com.taobao.fleamarket.user.person.userinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type2.CardListView;
import com.taobao.fleamarket.card.view.card1003.BigImageLoader;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.model.IDataModel;
import com.taobao.fleamarket.model.ModelHost;
import com.taobao.fleamarket.model.impl.DefaultResponseParameter;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class UserInfoListController extends ModelHost implements IListViewController {

    /**
     * Set only by bindingView; setPullToRefreshListener, showDefaultBottomView and markPageCorrect
     * use it without a null check, so they need a bound view first.
     */
    CardListView cardListView;
    IListViewController.DataModelListener dataModelListener;
    /**
     * 列表数据模型，首次使用时创建.
     */
    private IDataModel dataModel;

    /**
     * The same object is passed to the data model, and loadNextPage, refreshTop and onError change
     * its page number in place.
     */
    private UserItemListRequestParameter requestParameter;
    /**
     * Starts false and is set only by updateHasNextPage after a successful response, so loadMore
     * just hides the bottom view until a page has arrived.
     */
    private boolean hasNextPage = false;
    private OnScrollFishListener scrollListener;
    private int visibleItemCount = 0;

    public UserInfoListController(Context context) {
        super(context);
    }

    @Override
    public IListViewController setApi(Api api) {
        getDataModel().api(api);
        return this;
    }

    @Override
    public IListViewController setRequestParameter(RequestParameter requestParameter) {
        // Any other parameter type returns null and leaves both the stored parameter and the data
        // model unchanged.
        if (requestParameter instanceof UserItemListRequestParameter) {
            this.requestParameter = (UserItemListRequestParameter) requestParameter;
            getDataModel().requestParameter(requestParameter);
            return this;
        }
        return null;
    }

    /**
     * Created on first use through newDataModel, so setApi, setRequestParameter and loadData all
     * configure the same instance.
     */
    private IDataModel getDataModel() {
        if (dataModel == null){
            dataModel = newDataModel();
        }
        return dataModel;
    }

    @Override
    public void run() {
        // Running the controller works like a pull to the top: page 1 is requested.
        refreshTop();
    }

    public UserInfoListController setPullToRefreshListener(CardListView.PullToRefreshListener pullToRefreshListener) {
        cardListView.pullToRefreshListener = pullToRefreshListener;
        return this;
    }

    @Override
    public void bindingView(View listView){
        // Views of any other type are ignored, leaving the controller unbound.
        if(listView==null || !(listView instanceof CardListView))
            return;
        this.cardListView = (CardListView) listView;
        setupScrollListener();
    }

    @Override
    public void scrollToTop() {

    }

    /**
     * 请求回调：把返回的 DefaultResponseParameter 解析成卡片数据，并更新列表和页面状态.
     */
    private ModelCallback createCallback() {
        ModelCallback callBack = new ModelCallback() {

            @Override
            public void onResponse(DefaultResponseParameter mResponseParameter) {
                // The parsed cards go into dataVariety, which updateListData later hands to the
                // adapter; a null response, or one without data, is forwarded unparsed.
                if (mResponseParameter != null && mResponseParameter.data != null) {
                    List<CardBean> list = CardListParser.buildCardList(mResponseParameter);
                    mResponseParameter.dataVariety = list;
                }
                if (dataModelListener != null) {
                    dataModelListener.process(mResponseParameter);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getContext(), msg);
                }
                // Without a bound list, state view and adapter, the error only shows the toast and
                // never reaches the listener.
                if (cardListView == null || cardListView.commonPageStateView == null || cardListView.listView == null
                        || cardListView.mAdapter == null || cardListView.listView == null) {
                    return;
                }
                if (dataModelListener != null) {
                    dataModelListener.onError(code, msg);
                }
                //数据为空
                if (cardListView.mAdapter.getCount() == 0) {
                    cardListView.commonPageStateView.setPageError();
                    cardListView.listView.onRefreshComplete();
                } else if (!cardListView.listView.isEnabled()) {
                    cardListView.listView.onRefreshComplete();
                    cardListView.listView.setEnabled(true);
                }
                // A failed next page takes its page number back, and load-more is re-armed
                // 500 ms later as after a success.
                if (!loadMoreReady) {
                    cardListView.showBottomViewType(1);
                    if (requestParameter != null) {
                        // For example, if page 3 was requested and failed, the number returns to
                        // 2, so the next loadMore asks for 3 again.
                        requestParameter.setPageNumber(requestParameter.getPageNumber() - 1);
                    }
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void onData(Map data) {
                if (cardListView == null || cardListView.commonPageStateView == null || cardListView.listView == null
                        || cardListView.mAdapter == null) {
                    return;
                }
                
                updateHasNextPage(data);
                updateListData(response, data);
                showDefaultBottomView();

                if (dataModelListener != null) {
                    dataModelListener.onSuccess(response);
                }
                markPageCorrect();
                // After a refresh loadMoreReady is still true, so the delayed re-arm is only
                // scheduled when a next page was in flight.
                if (!loadMoreReady) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }

        };
        return callBack;
    }

    public void showDefaultBottomView() {
        cardListView.showBottomViewType(0);
    }

    /**
     * Does nothing when the view, adapter, request parameter or response is missing.
     */
    private void updateListData(DefaultResponseParameter mResponseParameter, Map data) {
        if (cardListView == null || cardListView.mAdapter == null || requestParameter == null || mResponseParameter == null) {
            return;
        }
        // Page number 1 or lower replaces all cards; any higher page appends to them. It is the page
        // that the request asked for.
        if (mResponseParameter.requestPageNumber <= 1) {
            cardListView.mAdapter.setData(mResponseParameter.dataVariety);
        } else {
            cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
        }
    }

    /**
     * Restores the normal page state, and if the list is disabled, ends its refresh and enables it
     * again; assumes a bound view.
     */
    final void markPageCorrect() {
        cardListView.commonPageStateView.setPageCorrect();
        if (!cardListView.listView.isEnabled()) {
            cardListView.listView.onRefreshComplete();
            cardListView.listView.setEnabled(true);
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * controller; message 1 re-arms loadMoreReady.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadMoreReady = true;
            }
        }
    };

    /**
     * Guards against overlapping page requests. It is cleared when a next page is requested and
     * set again 500 ms after the response.
     */
    boolean loadMoreReady = true;

    /**
     * Called from onScroll whenever the last item is visible, possibly many times per gesture;
     * loadMoreReady lets only the first call through until the response has been handled.
     */
    public void loadMore() {
        if (cardListView == null) {
            return;
        }
        if (hasNextPage) {
            if (loadMoreReady) {
                loadMoreReady = false;
                cardListView.showBottomView(true);
                loadNextPage();
            }
        } else if (!hasNextPage) {
            cardListView.showBottomView(false);
        }
    }

    /**
     * 加载数据，刷新和加载下一页都会调用。
     */
    @Override
    public void loadData() {
        if(cardListView==null || cardListView.mAdapter==null || cardListView.commonPageStateView==null){
            //列表视图尚未绑定
            return;
        }
        // Each request gets a new response object that records the page it asked for, so
        // updateListData can choose between replacing and appending even if the shared page number
        // changes before the reply.
        DefaultResponseParameter responseParameter = new DefaultResponseParameter();
        if (requestParameter != null) {
            responseParameter.requestPageNumber = requestParameter.getPageNumber();
        }
        getDataModel()
            .requestParameter(requestParameter)
            .responseParameter(responseParameter)
            .callBack(createCallback())
            .startRequest();   // 以相 DataModel 中的 api 和 请求参数 RequestParameter 发起请求
    }

    /**
     * Reads "nextPage" and falls back to "hasNext" only when the first is absent; only the exact
     * string "true" sets the flag, and any other value, including a missing one, clears it.
     */
    public void updateHasNextPage(Map data) {
        Object o = data.get("nextPage");
        if (o == null) {
            o = data.get("hasNext");
        }
        if ("true".equals(o)) {
            hasNextPage = true;
        } else {
            hasNextPage = false;
        }
    }

    private void loadNextPage() {
        if (requestParameter != null) {
            // Incremented before the request, for example from 1 to 2, so loadData records 2 as
            // requestPageNumber and onData appends the cards.
            requestParameter.setPageNumber(requestParameter.getPageNumber() + 1);
        }
        loadData();
    }

    @Override
    public void refreshTop() {
        if (requestParameter != null) {
            // Page 1 makes updateListData replace the adapter data instead of appending to it.
            requestParameter.setPageNumber(1);
        }
        loadData();
    }

    /* ************* 监听滑动事件 ***************/
    private void setupScrollListener() {
        if (cardListView == null) {
            return;
        }
        // Waits for the first layout before attaching the scroll listener, then removes itself so
        // the listener is attached only once.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cardListView == null) {
                    return;
                }
                cardListView.listView.setOnScrollListener(new OnScrollFishListener() {
                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        UserInfoListController.this.visibleItemCount = visibleItemCount;
                        // 滑到底部时加载更多
                        if (visibleItemCount + firstVisibleItem == totalItemCount) {
                            loadMore();
                        }
                        // Each event is then forwarded to the listener set by setScrollListener.
                        if (scrollListener != null) {
                            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }

                    @Override
                    public void loadBigImage(AbsListView absListView) {
                        BigImageLoader.loadBigImage(absListView);
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        super.onScrollStateChanged(view, scrollState);
                        handleScrollStateChanged(view, scrollState);
                        if (scrollListener != null) {
                            scrollListener.onScrollStateChanged(view, scrollState);
                        }
                    }
                });
                removeGlobalLayoutListener(cardListView.listView, this);
            }
        };
        cardListView.listView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Empty hook, called on each scroll state change after the base handling and before the
     * external listener.
     */
    public void handleScrollStateChanged(AbsListView view, int scrollState) {

    }

    public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16; older versions use the earlier
        // name removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    /**
     * Can be set before or after binding, since the scroll callbacks read this field on each
     * event.
     */
    public UserInfoListController setScrollListener(OnScrollFishListener scrollListener) {
        this.scrollListener = scrollListener;
        return this;
    }

    @Override
    public IListViewController setDataModelListener(DataModelListener dataModelListener) {
        // Receives parsed responses, successes and errors from the callback; when none is set,
        // those events are skipped.
        this.dataModelListener = dataModelListener;
        return this;
    }


}
