/*
 * Shows the bought-trade list (adapter type BUY) with pull-to-refresh and page-by-page loading
 * through ITradeService.getBoughtTrades. It also patches rows in place when three
 * NotificationCenter events arrive. onCreate injects the views, wires the list and state-view
 * listeners, starts the first load, then registers the observers, which onDestroy removes.
 * loadData restarts paging with a fresh PageInfo and puts results at the top of the adapter.
 * loadMore advances that same PageInfo and appends. The small setList* helpers translate each
 * outcome into a CommonPageStateView state and the list's has-more footer.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.TradeListAdapter;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.activity.person.tradestatue.TradeAction;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

@PageName("Bought")
@XContentView(R.layout.simple_list)
public class BoughtItemsActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
	
	@XView(R.id.title_bar)
	private FishTitleBar mTitleBar;
	@XView(R.id.pull_to_refresh_view)
	private PullToRefreshView mPullRefreshView;
	@XView(R.id.list_view)
	private FishListView mListView;
	@XView(R.id.state_view)
	private CommonPageStateView mStateView;
	
	private TradeListAdapter mAdapter;
	/**
	 * Paging cursor shared by loadData, which replaces it, and loadMore, which increments its page
	 * number.
	 */
	private PageInfo mPageInfo;
	
	/**
	 * Handles kept only so onDestroy can unregister each observer.
	 */
	private Observer mOrderPaiedObserver;
	private Observer mTradeCloseObserver;
	private Observer mTradeRateObserver;
	
	/**
	 * A null context is ignored rather than starting anything.
	 */
	public static void startActivity(Context context){
		if(context!=null){
			Intent intent = new Intent(context, BoughtItemsActivity.class);
			context.startActivity(intent);
		}
	}
	

	@Override
	public void parseSchemeIntent(Intent intent) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this precedes initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		loadData();
		// Observers are registered after the first request is issued; they only touch rows already
		// in the adapter when a notification arrives.
		initObserver();
	}
	
	private void initView(){
		// Must run before the init calls below, because each of them dereferences an injected view
		// field.
		XUtil.injectActivity(this);
		initStateView();
		initListView();
		initActionBar();
	}
	
	private void initStateView(){
		mStateView.setActionExecutor(this);
	}
	
	private void initListView(){
		mPullRefreshView.listener(new OnRefreshListener() {
			@Override
			public void onRefreshStarted() {			
				loadData();
			}
		});
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mAdapter = new TradeListAdapter(this, AdapterType.BUY);
		mListView.setAdapter(mAdapter);
		mListView.useDefaultLoadingFooter(true);
		mListView.listStateListener(new FishListView.ListStateListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onListScrollStopped() {
				
			}
			
			@Override
			public void onScrollTooLong(boolean directionDown) {		
				
			}
			
			@Override
			public void onNextPage() {
				// The list calls this to ask for another page; loadMore's callback answers with
				// requestNextPageComplete.
				loadMore();
			}
		});
	}
	
	private void initActionBar(){
		mTitleBar.setTitle(getResources().getString(R.string.entry_bought));
		mTitleBar.setBarClickInterface(this);
	}
	

	private void loadData(){
		// A fresh PageInfo per load makes pull-to-refresh and retry start again from its default
		// page, dropping any loadMore increments.
		mPageInfo = new PageInfo();
		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class,TradeServiceImpl.class);    
		iTradeService.getBoughtTrades(mPageInfo,new CallBack<ITradeService.TradeGetBought>(this) {
			@Override
			public void callBack(ITradeService.TradeGetBought responseParameter) {
				// The refresh indicator is stopped first, so it ends for success, empty and error
				// alike.
				mPullRefreshView.onRefreshComplete();
				if(responseParameter.getWhat()==ResponseParameter.OK){
					if(responseParameter.data!=null&&responseParameter.data.items!=null){
						List<Trade> dataList = responseParameter.data.items;
						// Rows are prepended with addItemTop, not swapped in as a replacement
						// list.
						mAdapter.addItemTop(dataList);
						mAdapter.notifyDataSetChanged();
						// For example, five items with nextPage true gives the has-more footer,
						// five with nextPage false gives no-more, and zero items shows the empty
						// page.
						if(responseParameter.data.items.size()>0){
							if(responseParameter.data.nextPage){
								setListHasMore();
							}else{
								setListNoMore();
							}
						}else{
							setListEmpty();
						}
					}else{
						setListEmpty();
					}
				}else{
					// A failed status shows the error page only if nothing is loaded, but always
					// toasts the message.
					setListError(responseParameter.getMsg());
				}
			}
		});
		// Runs after the request is issued; the loading page appears only for an empty adapter, so
		// refreshing a filled list keeps its rows visible.
		setListRefreshing();
	}
	
	private void loadMore(){
		// If the current page is n, the request is for n+1.
		mPageInfo.setPageNumber(mPageInfo.getPageNumber()+1);
		// Captured so the failure branch decrements the very PageInfo it incremented, even if
		// loadData has since replaced mPageInfo.
		final PageInfo pageInfo = mPageInfo;
		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class,TradeServiceImpl.class);    
		iTradeService.getBoughtTrades(mPageInfo,new CallBack<ITradeService.TradeGetBought>(this) {
			@Override
			public void callBack(ITradeService.TradeGetBought responseParameter) {
				mListView.requestNextPageComplete();
				// Unlike loadData, getWhat is not checked here; any response carrying items is
				// appended.
				if(responseParameter.data!=null&&responseParameter.data.items!=null){
					List<Trade> dataList = responseParameter.data.items;
					mAdapter.addItemLast(dataList);
					mAdapter.notifyDataSetChanged();
					if(responseParameter.data.nextPage){
						setListHasMore();
					}else{
						setListNoMore();
					}
				}else{
					// A response without data steps the page number back so the same page is
					// requested again, and leaves the footer in the has-more state.
					pageInfo.setPageNumber(pageInfo.getPageNumber()-1);
					setListHasMore();
				}
			}
		});
	}
	
	@Override
	public void onActionRefresh(){
		loadData();
	}
	
	private void setListNoMore(){
		mStateView.setPageCorrect();
		mListView.hasMore(false);
	}
	
	private void setListEmpty(){
		mStateView.setPageEmpty();
	}
	
	private void setListError(String errorText){
		// The error page would hide loaded rows, so it is used only when the adapter is empty.
		if(mAdapter.isEmpty()){
			mStateView.setPageError();
		}
		Toast.showText(this, errorText);
	}
	
	private void setListRefreshing(){
		if(mAdapter.isEmpty()){			
			mStateView.setPageLoading();
		}
	}
	
	private void setListHasMore(){
		mStateView.setPageCorrect();
		mListView.hasMore(true);
	}
	
	private void initObserver() {
		// On TRADE_PAY, the first row whose bizOrderId equals payKey gets payStatue as its status.
		// Its buyer actions become the notified list plus VIEW_LOGISTICS (success only) and
		// ITEM_DETAIL. For example, ["a"] with a success status becomes ["a", VIEW_LOGISTICS,
		// ITEM_DETAIL]. The notification's own list is mutated before it is copied.
		mOrderPaiedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PAY", new NotificationReceiver() {
			
			@Override
			public void receive(Notification notification) {
				String tradeId = (String)notification.userInfo().get("payKey");
				int opType = (Integer)notification.userInfo().get("payStatue");
				List<String> actionList = (List<String>) notification.userInfo().get("payResultAction");
				List<Trade> trades = mAdapter.getList();
				if(null != trades) {
					boolean isChange = false;
					for (Trade trade : trades) {
						if(trade.bizOrderId.equals(tradeId)){
							isChange = true;
							trade.status = opType;
							if (opType == TradeStatus.trade_success.value) {
								actionList.add(TradeAction.VIEW_LOGISTICS.key);
							}
							actionList.add(TradeAction.ITEM_DETAIL.key);
							Trade.TradeAction tradeAction = new Trade.TradeAction();
							tradeAction.buyerActions = new ArrayList<String>(actionList);
							trade.tradeAction = tradeAction;
							break;
						}
					}
					// Redraws only when a row actually matched.
					if(isChange){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// On TRADE_CLOSE, the matching row takes the closed status and loses its tradeAction, so
		// it no longer carries buyer actions.
		mTradeCloseObserver = NotificationCenter.defaultCenter().addObserver("TRADE_CLOSE", new NotificationReceiver() {
			
			@Override
			public void receive(Notification notification) {
				Trade tradeInfo = (Trade) notification.userInfo().get("closeStatue");
				List<Trade> tradeList = mAdapter.getList();
				if(null != tradeList && null != tradeInfo){
					for( Trade trade : tradeList){
						// Comparison starts from the notified id, so a null id matches nothing
						// instead of throwing.
						if (tradeInfo.bizOrderId!= null && tradeInfo.bizOrderId.equals(trade.bizOrderId)) {
							trade.status = tradeInfo.status;
							trade.tradeAction = null;
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		});
		// After a rating, the matching row is replaced at the same index by the notified Trade
		// object, keeping list order.
		mTradeRateObserver = NotificationCenter.defaultCenter().addObserver("create_rate_success", new NotificationReceiver() {
			
			@Override
			public void receive(Notification notification) {
				Trade tradeInfo = (Trade) notification.userInfo().get("trade");
				List<Trade> tradeList = mAdapter.getList();
				if(null != tradeList && null != tradeInfo){
					for(int i = 0; i < tradeList.size(); i++){
						if (tradeInfo.bizOrderId!= null && tradeInfo.bizOrderId.equals(tradeList.get(i).bizOrderId)) {
							tradeList.remove(i);
							tradeList.add(i, tradeInfo);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Observers are removed before teardown so no notification reaches this activity's adapter
		// after destruction.
		mOrderPaiedObserver.removeSelf();
		mTradeCloseObserver.removeSelf();
		mTradeRateObserver.removeSelf();
		super.onDestroy();
	}

}
