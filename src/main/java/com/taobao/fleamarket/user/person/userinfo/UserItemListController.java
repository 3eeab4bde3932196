/*
 * Loads a paged list of cards into a bound CardListView and loads more pages as the user scrolls
 * to the end. bindingView stores the view and, after its first layout, installs a scroll listener
 * that calls tryLoadNextPage when the last row is visible. refreshTop and loadNextPage set the
 * page number on the shared request parameter and call loadData, which sends it through ApiService
 * to responseCallback. That callback parses cards, replaces or appends adapter data, updates the
 * page-state and bottom views, and forwards results to the DataModelListener. The hasNextPage and
 * bottomDelayDone flags, with a delayed handler message, limit how often a next page is requested.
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
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type2.CardListView;
import com.taobao.fleamarket.card.view.card1003.Card1003ImageLoader;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.model.BaseListModel;
import com.taobao.fleamarket.service.ApiService;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class UserItemListController extends BaseListModel implements IListViewController {

    private Api api;
    private UserItemListRequestParameter requestParameter;
    private CardListView cardListView;
    /**
     * Set only by parseHasNextPage on a successful response, so scrolling to the end before any
     * success hides the bottom view instead of loading.
     */
    private boolean hasNextPage = false;
    private int visibleItemCount = 0;
    private OnScrollFishListener scrollListener;
    private IListViewController.DataModelListener dataModelListener;


    public UserItemListController(Context context) {
	super(context);
    }

    @Override
    public IListViewController setApi(Api api) {
	this.api = api;
	return this;
    }

    @Override
    public IListViewController setRequestParameter(RequestParameter requestParameter) {
	// Only a UserItemListRequestParameter is accepted; any other type, or null, keeps the previous
	// parameter and returns null, so a chained call on the result gets null.
	if (requestParameter instanceof UserItemListRequestParameter) {
	    this.requestParameter = (UserItemListRequestParameter) requestParameter;
	    return this;
	}

	return null;
    }

    @Override
    public void run() {
	// Starting always loads from page 1.
	refreshTop();
    }

    /**
     * Must be called after bindingView has stored the list view, since the listener is written
     * straight onto it.
     */
    public UserItemListController setPullToRefreshListener(final CardListView.PullToRefreshListener pullToRefreshListener) {
	cardListView.pullToRefreshListener = pullToRefreshListener;
	return this;
    }

    @Override
    public void bindingView(View cardListView) {
	if (cardListView == null || !(cardListView instanceof CardListView)) {
	    return;
	}
	this.cardListView = (CardListView) cardListView;
	// The scroll listener is only attached after the view's next layout pass.
	registerScrollListener();
    }

    @Override
    public void scrollToTop() {
    }

    public void showBottomLoadingView() {
	cardListView.showBottomViewType(0);
    }

    /**
     * One callback is shared by every request this controller sends; its context is reset in
     * sendRequest before each send.
     */
    private CallBack<DefaultResponseParameter> responseCallback = new CallBack<DefaultResponseParameter>(null) {

	@Override
	public void process(ResponseParameter responseParameter) {
	    DefaultResponseParameter defaultResponseParameter = (DefaultResponseParameter) responseParameter;
	    handleResponse(defaultResponseParameter);

	}

	public void handleResponse(DefaultResponseParameter mResponseParameter) {
	    if (mResponseParameter != null) {
		if (mResponseParameter.data != null) {
		    // The parsed cards are stored back on the same response object as dataVariety, which
		    // updateListData hands to the adapter.
		    List<CardBean> list = CardListParser.parseCardList(mResponseParameter);
		    mResponseParameter.dataVariety = list;
		}
	    }
	    if (dataModelListener != null) {
		dataModelListener.process(mResponseParameter);
	    }
	}

	@Override
	public void onError(String code, String msg) {
	    if (!StringUtil.isEmpty(msg)) {
		// getContext returns the context set on this callback in sendRequest.
		ToastUtil.show(getContext(), msg);
	    }

	    if (cardListView == null || cardListView.commonPageStateView == null || cardListView.listView == null
		    || cardListView.mAdapter == null || cardListView.listView == null) {
		return;
	    }

	    if (dataModelListener != null) {
		dataModelListener.onError(code, msg);
	    }

	    // With no rows on screen the whole page shows the error state; otherwise the rows already
	    // shown stay and only the refresh state is ended.
	    if (cardListView.mAdapter.getCount() == 0) {
		cardListView.commonPageStateView.setPageError();
		cardListView.listView.onRefreshComplete();
	    } else {
		if (!cardListView.listView.isEnabled()) {
		    cardListView.listView.onRefreshComplete();
		    cardListView.listView.setEnabled(true);
		}
	    }

	    // bottomDelayDone is false only after tryLoadNextPage, so this undoes that request's page
	    // step: a failed request for page 3 sets the number back to 2, and the next scroll after
	    // the 500 ms message asks for page 3 again.
	    if (!bottomDelayDone) {
		cardListView.showBottomViewType(1);
		if (requestParameter != null) {
		    requestParameter.setPageNumber(requestParameter.getPageNumber() - 1);
		}
		handler.sendEmptyMessageDelayed(1, 500L);
	    }
	}

	@Override
	public void onSuccess(Map data) {
	    if (cardListView == null || cardListView.commonPageStateView == null || cardListView.listView == null
		    || cardListView.mAdapter == null) {
		return;
	    }

	    // Read first so the flag is current before the next scroll can call tryLoadNextPage.
	    parseHasNextPage(data);

	    // Replace or append is decided by the page number recorded when the request was sent.
	    updateListData((DefaultResponseParameter) mResponseParameter, data);

	    showBottomLoadingView();

	    if (dataModelListener != null) {
		dataModelListener.onSuccess((DefaultResponseParameter) mResponseParameter);
	    }

	    markPageCorrect();

	    // Only a next-page request leaves bottomDelayDone false; a refresh response sends no
	    // message.
	    if (!bottomDelayDone) {
		handler.sendEmptyMessageDelayed(1, 500L);
	    }
	}

    };

    // Allows the next page to be requested again shortly after a page request has ended.
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // Message 1 is the only one sent, from both onSuccess and onError.
	    if (msg.what == 1) {
		bottomDelayDone = true;
	    }
	};
    };
    /**
     * Starts true so the first scroll to the end can load a page. It is false from tryLoadNextPage
     * until 500 ms after a success or an error.
     */
    private boolean bottomDelayDone = true;

    private void updateListData(DefaultResponseParameter mResponseParameter, Map data) {
	if (cardListView == null || cardListView.mAdapter == null) {
	    return;
	}

	if (requestParameter == null || mResponseParameter == null) {
	    return;
	}

	// A page number of 1 or less replaces the list, and anything higher appends. For example, page
	// 3 is added after pages 1 and 2. It is the page that the request asked for.
	if (mResponseParameter.requestPageNumber <= 1) {

	    cardListView.mAdapter.setData(mResponseParameter.dataVariety);

	} else {
	    cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
	}
    }

    /**
     * Clears any error state and, if the list is disabled, ends its refresh and enables it again.
     */
    private void markPageCorrect() {
	cardListView.commonPageStateView.setPageCorrect();
	if (!cardListView.listView.isEnabled()) {
	    cardListView.listView.onRefreshComplete();
	    cardListView.listView.setEnabled(true);
	}
    }


    public void tryLoadNextPage() {
	if (cardListView == null) {
	    return;
	}

	if (hasNextPage) {
	    // Clearing the flag before loading blocks repeat requests from further onScroll calls
	    // while the last row stays visible; only the handler message sets it back.
	    if (bottomDelayDone) {
		bottomDelayDone = false;
		cardListView.showBottomView(true);
		loadNextPage();
	    }
	} else {
	    // With no further page the bottom view is hidden and no request is made.
	    cardListView.showBottomView(false);
	}
    }

    @Override
    public void loadData() {
	// Loads before a view with an adapter and a page-state view is bound are dropped, though
	// loadNextPage and refreshTop have already changed the page number.
	if (cardListView == null || cardListView.mAdapter == null || cardListView.commonPageStateView == null) {
	    return;
	}

	sendRequest(requestParameter);

    }

    private void sendRequest(RequestParameter requestParameter) {
	// Taking the context from the bound view gives getContext in onError a context to show its
	// toast with.
	responseCallback.setContext(cardListView.getContext());
	DefaultResponseParameter responseParameter = new DefaultResponseParameter();
	if (this.requestParameter != null) {
	    // The requested page is saved on a fresh response object for each request, so
	    // updateListData can choose replace or append even if the shared parameter changes before
	    // the reply.
	    responseParameter.requestPageNumber = this.requestParameter.getPageNumber();
	}
	ApiService.getInstance().api(api).requestParameter(requestParameter).responseParameter(responseParameter)
		.send(responseCallback);
    }


    // The server reports further pages under either "nextPage" or "hasNext".
    public void parseHasNextPage(Map data) {
	Object nextPageObj = data.get("nextPage");
	if (nextPageObj == null) {
	    nextPageObj = data.get("hasNext");
	}

	// Only the exact string "true" sets the flag; a missing key, any other string or a non-string
	// value clears it.
	if ("true".equals(nextPageObj)) {
	    hasNextPage = true;
	} else {
	    hasNextPage = false;
	}
    }

    private void loadNextPage() {
	if (requestParameter != null) {
	    // The page number goes up before the request is sent; onError takes it back.
	    requestParameter.setPageNumber(requestParameter.getPageNumber() + 1);
	}
	loadData();
    }

    @Override
    public void refreshTop() {
	if (requestParameter != null) {
	    // Page 1 makes updateListData replace the adapter data rather than append.
	    requestParameter.setPageNumber(1);
	}
	loadData();
    }


    private void registerScrollListener() {
	if (cardListView == null) {
	    return;
	}
	// Deferred to the first global layout, then removed at its end, so the scroll listener is
	// installed once per registration.
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

	    @Override
	    public void onGlobalLayout() {
		if (cardListView == null) {
		    return;
		}

		cardListView.listView.setOnScrollListener(new OnScrollFishListener() {

		    @Override
		    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			UserItemListController.this.visibleItemCount = visibleItemCount;
			// True when the last row is on screen: rows 10 to 14 visible of 15 gives 10 + 5 == 15.
			// An empty list, 0 + 0 == 0, also matches.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			    tryLoadNextPage();
			}

			if (scrollListener != null) {
			    scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		    }

		    @Override
		    public void loadBigImage(AbsListView absListView) {
			Card1003ImageLoader.loadImage(absListView);
		    }

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// This class's own hook runs before the outside listener set by setScrollListener.
			onListScrollStateChanged(view, scrollState);
			if (scrollListener != null) {
			    scrollListener.onScrollStateChanged(view, scrollState);
			}
		    }
		});

		removeLayoutListener(cardListView.listView, this);
	    }
	};
	cardListView.listView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

    }

    /**
     * Empty hook for subclasses, called on every scroll state change.
     */
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
    }

    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
	int sdkVer = Build.VERSION.SDK_INT;
	// API 16 added removeOnGlobalLayoutListener; older versions only have the deprecated
	// removeGlobalOnLayoutListener.
	if (sdkVer < 16) {
	    v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	} else {
	    v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
    }

    public UserItemListController setScrollListener(OnScrollFishListener onScrollFishListener) {
	this.scrollListener = onScrollFishListener;
	return this;
    }


    @Override
    public IListViewController setDataModelListener(DataModelListener dataModelListener) {
	this.dataModelListener = dataModelListener;
	return this;
    }

}
