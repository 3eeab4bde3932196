/*
 * Drives a CardListView through paged requests. setApi and setRequestParameter configure a lazily
 * created data model, and bindingView attaches the view and installs the scroll listener after its
 * first layout. run and refreshTop load page 1, and scrolling to the last item calls loadMore,
 * which moves to the next page when hasNextPage and canLoadMore allow. In the model callback,
 * onResponse parses raw data into a CardBean list stored in dataVariety. onData then updates
 * hasNextPage, replaces or appends adapter rows by requested page, finishes the refresh and
 * reopens canLoadMore 500 ms later through delayHandler.
 */
package com.taobao.fleamarket.card.listview.type1;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultRequestParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.view.card1003.BigImageLoader;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.model.IDataModel;
import com.taobao.fleamarket.model.ModelHost;
import com.taobao.fleamarket.model.impl.DefaultResponseParameter;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class CardListController extends ModelHost implements IListViewController{
	
	CardListView cardListView;
	private IDataModel dataModel;
	private DefaultRequestParameter requestParameter;
	/**
	 * False until a successful response says otherwise; rewritten from every onData.
	 */
	private boolean hasNextPage = false;
	private OnScrollFishListener onScrollListener;
	DataModelListener dataModelListener;
	
	private ModelCallback responseCallback = new ModelCallback() {

		@Override
		public void onError(String errorCode, String msg) {
			// The toast is shown even when no view is bound.
			if(!StringUtil.isEmpty(msg)) {
				ToastUtil.show(CardListController.this.getContext(),
						msg);
			}
			if(cardListView == null || cardListView.commonPageStateView == null
					|| cardListView.pullToRefreshView == null
					|| cardListView.mAdapter == null || cardListView.listView == null) {
				return;
			}
			if(dataModelListener != null) {
				dataModelListener.onError(errorCode, msg);
			}
			
			// With no rows, the error page replaces the list; with rows, they stay and only the
			// pull-to-refresh is finished and the list re-enabled.
			if(cardListView.mAdapter.getCount() == 0) {
				cardListView.commonPageStateView.setPageError();
				cardListView.pullToRefreshView.onRefreshComplete();
				cardListView.listView.setEnabled(true);
			}else if(!cardListView.listView.isEnabled()) {
				cardListView.pullToRefreshView
						.onRefreshComplete(new OnRefreshCompleteListener() {
							@Override
							public void onRefreshComplete() {
								cardListView.listView.setEnabled(true);
							}
						});
			}
			// canLoadMore is false while a next page is in flight, and then footer type 1 is
			// shown.
			if (!canLoadMore) {
				cardListView.showBottomViewType(1);
			}
		}

		@Override
		public void onData(Map data) {
			if(cardListView == null || cardListView.commonPageStateView == null
					|| cardListView.pullToRefreshView == null
					|| cardListView.mAdapter == null) {
				return;
			}
			
			updateHasNext(data);
			
			updateAdapter(response, data);
			showLoadingFooter();
			if(dataModelListener != null) {
				dataModelListener.onSuccess(response);
			}
			
			finishRefresh();
			if(!canLoadMore) {
				// The 500 ms wait keeps the bottom-reached scroll callback, which fires again as
				// rows are appended, from chaining page requests.
				delayHandler.sendEmptyMessageDelayed(1, 500);
			}
		}

		@Override
		public void onResponse(DefaultResponseParameter mResponseParameter) {
			// Parsing happens here so the CardBean list is ready in dataVariety for updateAdapter.
			if(mResponseParameter != null && mResponseParameter.data != null) {
				List<CardBean> cardList = CardListParser
						.buildCardList(mResponseParameter);
				mResponseParameter.dataVariety = cardList;
			}
			if(dataModelListener != null) {
				dataModelListener.process(mResponseParameter);
			}
		}
		
	};
	/**
	 * Gate against overlapping next-page loads: cleared by loadMore, set again by delayHandler.
	 */
	boolean canLoadMore = true;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the controller
	 * must be created on a thread that has one.
	 */
	Handler delayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				canLoadMore = true;
			}
				
		}
	};
	
	public CardListController(Context context) {
		super(context);
	}
	

	@Override
	public IListViewController setApi(Api api) {
		// The model is created on first use; each setApi call attaches the same callback.
		getDataModel().api(api).callBack(responseCallback);
		return this;
	}
	
	public IListViewController setRequestParameter(RequestParameter requestParameter) {
		if (requestParameter instanceof DefaultRequestParameter) {
			this.requestParameter = (DefaultRequestParameter)requestParameter;
			getDataModel().requestParameter(requestParameter);
			return this;
		}
		// Other parameter types leave everything unchanged and return null instead of this, so a
		// chained call on the result would throw.
		return null;
	}
	
	private IDataModel getDataModel(){
		if (dataModel == null) {
			dataModel = newDataModel();
		}
		return dataModel;
	}
	

	@Override
	public void run() {
		if (cardListView == null) {
			return;
		}
		
		refreshTop();
	}

	@Override
	public void bindingView(View view) {
		if (view != null && view instanceof CardListView){
			cardListView = (CardListView)view;
			initScrollListener();
		}
	}
	@Override
	public void scrollToTop() {
		
	}

	public void showLoadingFooter(){
		// Footer type 0 is shown after every successful load.
		cardListView.showBottomViewType(0);
	}
	
	private void updateAdapter(DefaultResponseParameter mResponseParameter,
			Map data) {
		if (cardListView == null || cardListView.mAdapter == null
				|| requestParameter == null || mResponseParameter == null) {
			return;
		}

		// The page that the request asked for decides: page 1 replaces, later pages append.
		if (mResponseParameter.requestPageNumber <= 1) {
			// For example, a request for page 3 appends its cards after those already shown.
			cardListView.mAdapter.setData(mResponseParameter.dataVariety);
		} else {
			cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
		}
	}
	
	final void finishRefresh() {
		cardListView.commonPageStateView.setPageCorrect();
		if (!cardListView.listView.isEnabled()) {
			cardListView.pullToRefreshView
					.onRefreshComplete(new OnRefreshCompleteListener() {

						@Override
						public void onRefreshComplete() {
							cardListView.listView.setEnabled(true);
						}
					});
		}
	}
	
	public void loadMore(){
		if (cardListView == null) {
			return;
		}
		
		// Without a next page the footer is hidden, and no request is made.
		if (hasNextPage) {
			if (canLoadMore) {
				canLoadMore = false;
				cardListView.showBottomView(true);
				loadNextPage();
			}
		} else {
			cardListView.showBottomView(false);
		}
	}
	public void loadData(){
		if (cardListView == null || cardListView.mAdapter == null || cardListView.commonPageStateView == null) {
			return;
		}
		
		// The loading page is shown only for an empty list, so a refresh does not blank rows
		// already on screen.
		if (cardListView.mAdapter != null && cardListView.mAdapter.getCount() <= 0) {
			cardListView.commonPageStateView.setPageLoading();
		}
		// The requested page travels with the response, so updateAdapter can choose between
		// replace and append even if the page number changes before the reply.
		DefaultResponseParameter responseParameter = new DefaultResponseParameter();
		if (requestParameter != null) {
			responseParameter.requestPageNumber = requestParameter.getPageNumber();
		}
		getDataModel()
				.responseParameter(responseParameter).startRequest();
	}
	
	public void updateHasNext(Map data) {
		// "nextPage" takes priority over "hasNext"; only the exact string "true" counts, and any
		// other value, including a Boolean or null, clears hasNextPage.
		Object object = data.get("nextPage");
		if (object == null) {
			object = data.get("hasNext");
		}
		if ("true".equals(object)) {
			hasNextPage = true;
		} else {
			hasNextPage = false;
		}
	}
	
	private void loadNextPage(){
		if (requestParameter != null) {
			// The page is raised before the request, for example from 2 to 3; loadData then copies
			// it into the response.
			requestParameter.setPageNumber(requestParameter.getPageNumber() + 1);
		}
		
		loadData();
	}
	@Override
	public void refreshTop() {
		if (requestParameter != null) {
			requestParameter.setPageNumber(1);
		}
		loadData();
	}
	
	public void onListScrollStateChanged(AbsListView view, int scrollState){
		
	}
	
	protected void initScrollListener() {
		if (cardListView != null) {
			ViewTreeObserver.OnGlobalLayoutListener mOnGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (cardListView == null) {
						return;
					}
					cardListView.listView.setOnScrollListener(new OnScrollFishListener() {
						
						@Override
						public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Reaching the bottom means the last item is visible, for example 10 +
							// 5 == 15 items.
							if (visibleItemCount + firstVisibleItem == totalItemCount) {
								loadMore();
							}
							if (onScrollListener != null)
								onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
						}
						
						@Override
						public void loadBigImage(AbsListView absListView) {
							BigImageLoader.load(absListView);
						}
						
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							super.onScrollStateChanged(view, scrollState);
							onListScrollStateChanged(view, scrollState);
							
							if (onScrollListener != null)
								onScrollListener.onScrollStateChanged(view,
										scrollState);
						}
					});
					// The layout listener removes itself, so the scroll listener is installed only
					// once per binding.
					removeLayoutListener(cardListView.listView, this);
				}
			};
			cardListView.listView.getViewTreeObserver()
					.addOnGlobalLayoutListener(mOnGlobalListener);
		}
	}

	
	@SuppressWarnings("deprecation")
	public static void removeLayoutListener(View v,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Below API 16 only the older method name exists; from 16 on, the new name is used.
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}
	public IListViewController setDataModelListener(DataModelListener dataModelListener) {
		this.dataModelListener = dataModelListener;
		return this;
	}

}
