/*
 * Loads a paged card list into a bound CardListView and drives its state: page 1 on refresh, the
 * next page when the list is scrolled to its end. Requests go through ApiService with one shared
 * callback. That callback parses cards, replaces or appends adapter data according to the page the
 * request asked for, reads the next-page flag, and restores the pull-to-refresh and footer state.
 * bindingView must come before run or loadData, since sending uses the bound view's context. The
 * bottomReady flag blocks scroll-triggered loads from starting until the previous one succeeds and
 * 500 ms pass.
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
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.view.card1003.Card1003ImageLoader;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.model.BaseListModel;
import com.taobao.fleamarket.service.ApiService;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class DefaultListViewController extends BaseListModel implements IListViewController{
	private Api api;
	private DefaultRequestParameter requestParameter;
	private DataModelListener dataModelListener;
	private CardListView cardListView;
	/**
	 * This flag is set only by parseHasNext after a success. Until then, reaching the end of the
	 * list hides the footer instead of loading.
	 */
	private boolean hasNextPage = false;
	private OnScrollFishListener scrollListener;
	/**
	 * False while a scroll-triggered page load is pending. Message 1 resets it 500 ms after a
	 * success. An error leaves it false, and the footer offers a tap retry instead.
	 */
	private boolean bottomReady = true;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
	 * created on a looper thread such as the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				bottomReady = true;
			}
		};
	};
	
	public DefaultListViewController(Context context) {
		super(context);
	}

	@Override
	public IListViewController setApi(Api api) {
		this.api = api;		
		return this;
	}

	@Override
	public IListViewController setRequestParameter(RequestParameter param) {
		// Any other parameter type is rejected: the previous parameter is kept and null is
		// returned, so a caller chaining on the result gets null.
		if(param instanceof DefaultRequestParameter){
			this.requestParameter = (DefaultRequestParameter) param;
		}
		else{
			return null;
		}
		return this;
	}
	
	@Override
	public void run() {
		// Nothing is loaded until a view is bound.
		if(cardListView!=null){
			refreshTop();				
		}
	}

	@Override
	public void bindingView(View view) {
		if (view != null && view instanceof CardListView) {
			cardListView = (CardListView) view;
			registerScrollListener();
		}
	}

	@Override
	public void scrollToTop() {
		
	}

	/**
	 * Called after every success, so the footer shows progress for the next load rather than the
	 * retry text.
	 */
	public void showBottomLoading(){
		cardListView.showBottomViewType(0);
	}
	
	private void updateListData(DefaultResponseParameter mResponseParameter,Map data){
		if(cardListView!=null&&cardListView.mAdapter!=null){
			if(requestParameter!=null&&mResponseParameter!=null){
				// Uses the page number that the request asked for.
				if(mResponseParameter.requestPageNumber<=1) {
					// Page 1, or 0 when there is no request parameter, replaces the data. A
					// response for page 3 appends its cards after the existing rows.
					cardListView.mAdapter.setData(mResponseParameter.dataVariety);
				}
				else {
					cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
				}
			}
		}
	}
	
	private void finishRefresh(){
		cardListView.commonPageStateView.setPageCorrect();
		// A disabled list means a pull refresh started in CardListView. The list is re-enabled
		// only once the pull view reports completion.
		if(!cardListView.listView.isEnabled()){
			cardListView.pullToRefreshView.onRefreshComplete(
					new OnRefreshCompleteListener(){
						@Override
						public void onRefreshComplete() {
							cardListView.listView.setEnabled(true);
						}
					}
			);
		}
	}
	
    public void loadMoreIfNeeded() {
        if (cardListView!=null) {
            if (hasNextPage) {
                if(bottomReady){
                    // The flag is cleared before loading, so further onScroll calls at the list
                    // end send no extra requests.
                    bottomReady = false;
                    cardListView.showBottomView(true);
                    loadNextPage();
                }
            } else {
            	cardListView.showBottomView(false);
            }
        }
    }
    
	@Override
    public void loadData() {
		if(cardListView!=null&&cardListView.mAdapter!=null&&cardListView.commonPageStateView!=null){
	    	// The full-page loading state appears only when the adapter is empty. Otherwise the
	    	// pull view or the footer shows progress.
	    	if(cardListView.mAdapter!=null&&cardListView.mAdapter.getCount()<=0){
	    		cardListView.commonPageStateView.setPageLoading();
	    	}
			sendRequest();
		}
	}

	/**
	 * The callback is built with no context, and sendRequest sets the context before each send.
	 */
	private CallBack<DefaultResponseParameter> responseCallBack  = new CallBack<DefaultResponseParameter>(null){
        public void process(ResponseParameter parameter) {
        	handleResponse((DefaultResponseParameter)parameter);
        };
        public void handleResponse(DefaultResponseParameter mResponseParameter) {
        	// Cards are parsed only when data is present; otherwise dataVariety stays null.
        	if(mResponseParameter != null && mResponseParameter.data != null){
    			List<CardBean> list = CardListParser.parseCardList(mResponseParameter);
    			mResponseParameter.dataVariety = list;
    		}
        	if(dataModelListener!=null){
        		dataModelListener.process(mResponseParameter);
        	}
        };
	    @Override
	    public void onSuccess(Map resultMap) {
	    	if(cardListView==null
	    			||cardListView.commonPageStateView==null
	    			||cardListView.pullToRefreshView==null
	    			||cardListView.mAdapter==null){
	    		return;
	    	}
	    	parseHasNext(resultMap);
	    	updateListData((DefaultResponseParameter)mResponseParameter, resultMap);
	    	showBottomLoading();
	    	if(dataModelListener!=null){
	    		dataModelListener.onSuccess((DefaultResponseParameter)mResponseParameter);
	    	}
	    	finishRefresh();
	    	// After a scroll-triggered load, load-more is re-armed 500 ms later rather than at
	    	// once, so scroll events during that window cannot start another page.
	    	if(!bottomReady){	
	    		handler.sendEmptyMessageDelayed(1, 500);    
	    	}
	    }

	    @Override
	    public void onError(String returnCode, String msg) {
	    	// The message is shown before the view checks, so it appears even when no view is
	    	// bound.
	    	if (!StringUtil.isEmpty(msg)) {
	    		ToastUtil.show(getContext(), msg);
			}
	    	if(cardListView==null
	    			||cardListView.commonPageStateView==null
	    			||cardListView.pullToRefreshView==null
	    			||cardListView.mAdapter==null
	    			||cardListView.listView==null
	    			){
	    		return;
	    	}
	    	if(dataModelListener!=null){
	    		dataModelListener.onError(returnCode,msg);
	    	}
    		// With no cards at all, the page shows the error state and the pull view closes at
    		// once. With cards present, only a pending pull refresh is closed, and the existing
    		// rows stay.
    		if(cardListView.mAdapter.getCount()==0){
    			cardListView.commonPageStateView.setPageError();
    			cardListView.pullToRefreshView.onRefreshComplete();
    			cardListView.listView.setEnabled(true);
    		}
    		else if(!cardListView.listView.isEnabled()){
    			cardListView.pullToRefreshView.onRefreshComplete(
    					new OnRefreshCompleteListener(){
    						@Override
    						public void onRefreshComplete() {
    							cardListView.listView.setEnabled(true);
    						}
    					}
    			);
    		}
    		if(!bottomReady){
    			// A failed page load switches the footer to tap-to-load. bottomReady stays false,
    			// so scrolling does not retry, and a footer tap calls loadData for the already
    			// incremented page number.
    			cardListView.showBottomViewType(1);		
    		}
	    }
	};

	private void sendRequest(){
		// This uses the bound view's context, so it requires bindingView to have run.
		responseCallBack.setContext(cardListView.getContext());
		DefaultResponseParameter responseParameter = new DefaultResponseParameter();
		if(requestParameter!=null){
			// With no request parameter, requestPageNumber stays 0, which updateListData treats
			// like page 1.
			responseParameter.requestPageNumber = requestParameter.getPageNumber();
		}
		ApiService.getInstance()
		.api(api)
		.requestParameter(requestParameter)
		.responseParameter(responseParameter)
		.send(responseCallBack);
	}
	
	public void parseHasNext(Map data) {
		// "nextPage" takes priority, and "hasNext" is read only when it is absent. Only the exact
		// String "true" counts, so Boolean.TRUE or "TRUE" give false. For example, nextPage
		// "false" with hasNext "true" gives false.
		Object o = data.get("nextPage");
		if(o==null){
			o = data.get("hasNext");
		}
		if("true".equals(o)){
			hasNextPage = true;			
		}
		else{
			hasNextPage = false;			
		}
	}

	private void loadNextPage() {
		if(requestParameter!=null){
			// The page number is incremented before loading. With no request parameter, the same
			// request is simply sent again.
			requestParameter.setPageNumber(requestParameter.getPageNumber()+1);			
		}
		loadData();
	}
	
	@Override
	public void refreshTop() {
		if(requestParameter!=null){
			// Resetting to page 1 makes the response replace the adapter data rather than append.
			requestParameter.setPageNumber(1);	
		}
		loadData();
	}

    protected void registerScrollListener() {
		if (cardListView != null) {
			// The scroll listener is attached on the first global layout, after which this layout
			// listener removes itself, so it runs once per binding.
			ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					 if (cardListView != null) {
			                cardListView.listView.setOnScrollListener(new OnScrollFishListener() {
			                    @Override
			                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			                    	
			                    	//底部加载                    	
			                        if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
			                             loadMoreIfNeeded();
			                        }
			                        
			                        //透传onScroll回调
			                        if(scrollListener!=null){
			                        	scrollListener.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount);
			                        }
			                    }
			                    
			                    public void loadBigImage(android.widget.AbsListView view) {
			                    	Card1003ImageLoader.loadImages(view);
			                    }

			                    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			                    	super.onScrollStateChanged(view, scrollState);
			                        handleScrollState(view, scrollState);
			                        //透传onScrollStateChanged回调
			                        if(scrollListener!=null){
			                        	scrollListener.onScrollStateChanged(view, scrollState);
			                        }
			                    };
			                });
			                removeLayoutListener(cardListView.listView, this);
			            }					
				}
			};
			cardListView.listView.getViewTreeObserver().addOnGlobalLayoutListener(l);
		}
	}
    
    /**
     * An empty hook that subclasses can override. It runs after the base scroll-state handling and
     * before the external scrollListener.
     */
    public void handleScrollState(AbsListView view,int scrollState){}

	public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener li) {
		// removeGlobalOnLayoutListener is the name before API 16, and removeOnGlobalLayoutListener
		// replaces it from API 16.
		if(Build.VERSION.SDK_INT<16)
			v.getViewTreeObserver().removeGlobalOnLayoutListener(li);
		else
			v.getViewTreeObserver().removeOnGlobalLayoutListener(li);
	}

	@Override
	public IListViewController setDataModelListener(DataModelListener dataModelListener) {
		// The listener is only stored here; handleResponse, onSuccess and onError call it.
		this.dataModelListener = dataModelListener;
		return this;
	}
}
