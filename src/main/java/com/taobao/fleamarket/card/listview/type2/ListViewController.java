/*
 * Drives a paged card list: the main request state lives in requestInfo, is sent through
 * ApiService, and each response is parsed into CardBeans and put in or appended to the
 * CardListView adapter. Once CeilHelper.checkEnd reports that the main list has ended, ceilLoaded
 * is set and later loads go to CeilHelper, which issues its own CeilData requests through send and
 * receives their results through saveResponse. bindingView must run before run, loadData or
 * scrollToTop, since they all read cardListView. A scroll listener added on first layout calls
 * checkLoadMore near the list end, and readyToLoadMore keeps one page load from starting while
 * another is pending.
 */
package com.taobao.fleamarket.card.listview.type2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.view.card1003.Card1003ImageLoader;
import com.taobao.fleamarket.card.listview.DefaultRequestParameter;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type0.CeilHelper;
import com.taobao.fleamarket.card.listview.type0.ICeilDataController;
import com.taobao.fleamarket.card.listview.type0.CeilData;
import com.taobao.fleamarket.card.viewtype.CardBeanParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.model.ActivityDataController;
import com.taobao.fleamarket.service.ApiService;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class ListViewController extends ActivityDataController implements IListViewController, ICeilDataController {
    private CardListView cardListView;
    private DataModelListener dataModelListener;
    /**
     * Main-list request state; send and handleResponse compare against this instance by identity
     * to tell main-list requests from those CeilHelper issues.
     */
    private CeilData requestInfo = new CeilData(); // 请求信息
    private OnSendListener sendListener;
    /**
     * True once CeilHelper.checkEnd accepts a main-list response; while true, loadData sends
     * nothing for requestInfo. Only refreshTop resets it.
     */
    private boolean ceilLoaded = false;
    /**
     * A message with what 1 reopens the readyToLoadMore gate; onSuccess posts it 500 ms after a
     * response that arrived while the gate was closed.
     */
    private Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                readyToLoadMore = true;
            }
        }
    };
    /**
     * Load-more gate: checkLoadMore clears it, and only delayHandler sets it back to true.
     */
    private boolean readyToLoadMore = true;
    private CeilHelper ceilHelper;

    public ListViewController(Context context) {
        super(context);
        // The helper gets this controller as its data controller and shares the same requestInfo
        // object, so page and hasNext changes are seen by both.
        ceilHelper = CeilHelper.create(this);
        ceilHelper.bindData(requestInfo);
    }

    @Override
    public IListViewController setApi(Api api) {
        requestInfo.api = api.api;
        requestInfo.version = api.version;
        return this;
    }

    @Override
    public IListViewController setRequestParameter(RequestParameter parameter) {
        // Any other parameter type leaves requestInfo unchanged and the method returns null
        // instead of this.
        if (parameter instanceof DefaultRequestParameter) {
            requestInfo.requestParameter = (DefaultRequestParameter) parameter;
            return this;
        }
        return null;
    }

    @Override
    public void run() {
        if (cardListView != null && cardListView.mAdapter != null) {
            // The ceil context is built from the bound layout and the current parameter before the
            // first page is requested; without a bound view and adapter nothing happens.
            cardListView.mAdapter.setCeilContext(ceilHelper.createCeilContext(cardListView.ceilLayout, requestInfo.requestParameter));
            refreshTop();
        }
    }

    @Override
    public void bindingView(View view) {
        if (view != null && view instanceof CardListView) {
            cardListView = (CardListView) view;
            ceilHelper.bindAdapter(cardListView.mAdapter);
            // CeilHelper gets the inner refreshable list, not the pull-to-refresh wrapper.
            ceilHelper.bindListView(cardListView.listView.getRefreshableView());
            initScrollListener();
        }
    }

    @Override
    public void scrollToTopByCeilTab() {
        scrollToTop();
    }

    @Override
    public void scrollToTop() {
        // The target row is CeilHelper's first position plus the header count, and the offset adds
        // the mirror title height. For example, position 5 with 2 headers, offset 10 and a 48 px
        // title gives setSelectionFromTop(7, 58).
        int headerCount = 0;
        if (cardListView.listView.getRefreshableView() != null) {
            headerCount = cardListView.listView.getRefreshableView().getHeaderViewsCount();
        }
        int titleheight = 0;
        if (cardListView.mirrorTitle != null) {
            titleheight += cardListView.mirrorTitle.getHeight();
        }
        // A negative first position means there is no target, and the list is not moved.
        if (ceilHelper.getFirstPosition() >= 0) {
            try {
                cardListView.listView.getRefreshableView().setSelectionFromTop(ceilHelper.getFirstPosition() + headerCount, ceilHelper.getFirstOffset() + titleheight);
            } catch (Throwable e) {
                // The fallback keeps the row but drops the pixel offset.
                cardListView.listView.getRefreshableView().setSelection(ceilHelper.getFirstPosition() + headerCount);
            }
        }
    }

    @Override
    public void removeBottomView() {
        cardListView.removeBottomView();
    }

    public void showLoadingBottomView() {
        cardListView.showBottomViewType(0);
    }

    /**
     * 下拉刷新完成
     */
    private void finishRefresh() {
        cardListView.commonPageStateView.setPageCorrect();
        if (!cardListView.listView.isEnabled()) {
            cardListView.listView.onRefreshComplete();
            cardListView.listView.setEnabled(true);
        }
    }

    public void checkLoadMore() {
        if (this.cardListView != null && readyToLoadMore) {
            readyToLoadMore = false;
            // A next page is loaded only while the main list has not ended and the last response
            // reported one. Otherwise the bottom view is shown only when CeilHelper reports more
            // data.
            if (!ceilLoaded && requestInfo.hasNext) {
                cardListView.showBottomView(true);
                loadNextPage();
            } else if (!ceilHelper.hasMore()) {
                cardListView.showBottomView(false);
            } else {
                cardListView.showBottomView(true);
            }
        }
    }

    @Override
    public void loadData() {
        if (this.cardListView != null && this.cardListView.mAdapter != null && this.cardListView.commonPageStateView != null) {
            // The full-page loading state is shown only when the adapter is empty, so later pages
            // keep the current items visible.
            if (this.cardListView.mAdapter != null &&
                    this.cardListView.mAdapter.getCount() <= 0) {
                this.cardListView.commonPageStateView.setPageLoading();
            }
            if (ceilLoaded) {
                // After the main list has ended, only CeilHelper.hasMore is called, and its result
                // is ignored.
                ceilHelper.hasMore();
            } else {
                send(requestInfo);
            }
        }
    }

    @Override
    public synchronized void send(final CeilData mtopInfo) {
        if (mtopInfo != null) {
            // The listener is told only about requests other than requestInfo, which means those
            // coming from CeilHelper.
            if (sendListener != null && mtopInfo != requestInfo) {
                sendListener.send(mtopInfo);
            }
            CallBack callBack = new CallBack(null) {
                // Holds the CeilData this callback answers. It is set through setRequestData in
                // the same expression, so onSuccess updates the hasNext of the right request.
                private CeilData requestData;

                @Override
                public void process(ResponseParameter parameter) {
                    processResponse((DefaultResponseParameter) parameter);
                }

                public void processResponse(DefaultResponseParameter mResponseParameter) {
                    if (dataModelListener != null) {
                        dataModelListener.process(mResponseParameter);
                    }
                    if (mResponseParameter != null) {
                        if (mResponseParameter.data != null) {
                            List<CardBean> list = CardBeanParser.parse(mResponseParameter);
                            // The parsed cards go into dataVariety, which handleResponse later
                            // puts in the adapter or hands to CeilHelper.
                            mResponseParameter.dataVariety = list;
                        }
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (!StringUtil.isBlank(msg)) {
                        ToastUtil.show(getContext(), msg);
                    }
                    // Nothing here runs unless the list view, its adapter and page-state view are
                    // all bound.
                    if (ListViewController.this.cardListView != null && ListViewController.this.cardListView.commonPageStateView != null &&
                            ListViewController.this.cardListView.mAdapter != null && ListViewController.this.cardListView.listView != null) {
                        if (dataModelListener != null) {
                            dataModelListener.onError(code, msg);
                        }
                        if (ceilLoaded) {
                            ceilHelper.onLoadError();
                        } else {
                            // 列表没有数据时，要显示页面错误效果
                            if (ListViewController.this.cardListView.mAdapter.getCount() == 0) {
                                ListViewController.this.cardListView.commonPageStateView.setPageError();
                                ListViewController.this.cardListView.listView.onRefreshComplete();
                                ListViewController.this.cardListView.listView.setEnabled(true);
                            }
                            // A closed gate means a load started by checkLoadMore has failed, so
                            // the bottom view switches to type 1.
                            if (!readyToLoadMore) {
                                ListViewController.this.cardListView.showBottomViewType(1);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(Map returnInfo) {
                    if (ListViewController.this.cardListView != null && ListViewController.this.cardListView.commonPageStateView != null && ListViewController.this.cardListView.mAdapter != null) {
                        // 请求成功的时候必须更新下一页标志
                        updateHasNext(requestData, returnInfo);
                        if (!ceilLoaded) {
                            // Once checkEnd returns true, ceilLoaded is not rechecked until
                            // refreshTop clears it.
                            ceilLoaded = ceilHelper.checkEnd((DefaultResponseParameter) mResponseParameter);
                        }
                        handleResponse(requestData, (DefaultResponseParameter) mResponseParameter, returnInfo);
                        if (ceilHelper != null) {
                            ceilHelper.onDataUpdated();
                        }
                        showLoadingBottomView();
                        if (dataModelListener != null) {
                            dataModelListener.onSuccess((DefaultResponseParameter) mResponseParameter);
                        }
                        finishRefresh();
                        if (!readyToLoadMore) {
                            // Reopening the gate after 500 ms keeps a burst of scroll events at
                            // the list end from starting several page loads.
                            delayHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                }

                @Override
                public void setContext(Context context) {
                    super.setContext(context);
                }

                public CallBack setRequestData(CeilData data) {
                    this.requestData = data;
                    return this;
                }
            }.setRequestData(mtopInfo);
            // The callback takes its context from the bound list view, so send needs bindingView
            // to have run first.
            callBack.setContext(cardListView.getContext());
            // Api, version and parameters come from the CeilData passed in, and each call gets a
            // new DefaultResponseParameter.
            ApiService.getInstance().api(mtopInfo.api)
                    .version(mtopInfo.version)
                    .requestParameter(mtopInfo.requestParameter)
                    .responseParameter(new DefaultResponseParameter())
                    .send(callBack);
        }
    }

    private void handleResponse(CeilData mMtopInfo, DefaultResponseParameter mResponseParameter, Map<String, Object> data) {
        if (cardListView != null && cardListView.mAdapter != null && mResponseParameter != null) {
            if (mMtopInfo == requestInfo) {
                // Page 1 or lower replaces the adapter data and clears the cached list; higher
                // pages append. For example, refreshTop sets page 1 and the list is replaced, then
                // loadNextPage moves to page 2 and the items are appended.
                if (requestInfo.requestParameter.getPageNumber() <= 1) {
                    cardListView.mAdapter.setData(mResponseParameter.dataVariety);
                    requestInfo.dataList.clear();
                } else {
                    cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
                }
                // dataList holds the same items as the adapter for the main list.
                requestInfo.dataList.addAll(mResponseParameter.dataVariety);
                if (!requestInfo.hasNext) {
                    // With no next page, checkLoadMore runs at once, if the gate allows, to update
                    // the bottom view for the end of the main list.
                    checkLoadMore();
                }
            } else {
                ceilHelper.saveResponse(mMtopInfo, mResponseParameter);
            }
        }
    }

    public void updateHasNext(CeilData mtopInfo, Map<String, Object> returnInfo) {
        // The "nextPage" key is read first, then "hasNext". Only the String "true" sets the flag,
        // so a missing key or a Boolean true value gives false.
        Object nextPage = returnInfo.get("nextPage");
        if (nextPage == null) {
            nextPage = returnInfo.get("hasNext");
        }
        if ("true".equals(nextPage)) {
            mtopInfo.hasNext = true;
        } else {
            mtopInfo.hasNext = false;
        }
    }

    private void loadNextPage() {
        if (requestInfo.requestParameter != null) {
            // The page number is raised before loadData sends requestInfo. With no parameter set,
            // loadData sends the request unchanged.
            requestInfo.requestParameter.setPageNumber(requestInfo.requestParameter.getPageNumber() + 1);
        }
        loadData();
    }

    @Override
    public void refreshTop() {
        if (requestInfo.requestParameter != null) {
            requestInfo.requestParameter.setPageNumber(1);
        }
        // Clearing ceilLoaded makes loadData send the main request again instead of going to
        // CeilHelper.
        ceilLoaded = false;
        loadData();
    }

    protected void initScrollListener() {
        if (cardListView != null) {
            // The scroll listener is installed on the first global layout, and the layout listener
            // then removes itself so it runs only once per bindingView.
            final ViewTreeObserver.OnGlobalLayoutListener changeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (cardListView != null) {
                        cardListView.listView.setOnScrollListener(new OnScrollFishListener() {
                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // The last row is visible when first plus visible equals the
                                // total; for example 10 + 5 = 15 calls checkLoadMore.
                                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                                    checkLoadMore();
                                }
                            }

                            @Override
                            public void loadBigImage(AbsListView absListView) {
                                Card1003ImageLoader.loadBigImages(absListView);
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                super.onScrollStateChanged(view, scrollState);
                                // This passes scroll-state changes to onListScrollStateChanged
                                // after the base listener handles them.
                                onListScrollStateChanged(view, scrollState);
                            }
                        });
                        removeGlobalLayoutListener(cardListView.listView, this);
                    }
                }
            };
            cardListView.listView.getViewTreeObserver().addOnGlobalLayoutListener(changeListener);
        }
    }

    /**
     * Does nothing here; it is called on every scroll-state change of the bound list.
     */
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
    }

    public static void removeGlobalLayoutListener(final View target, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            target.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            target.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    @Override
    public IListViewController setDataModelListener(DataModelListener listener) {
        dataModelListener = listener;
        return this;
    }

    /**
     * Called from send before any request whose CeilData is not requestInfo.
     */
    public interface OnSendListener {
        void send(CeilData mtopInfo);
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    @Override
    public void removeDataLoadingView() {
        // This hides the bottom view and needs a bound cardListView.
        cardListView.showBottomView(false);
    }
}
