/*
 * Frame layout that inflates a pull-to-refresh card list with a page-state view, a scroll-to-top
 * button and a load-more footer, and forwards refresh, load-more and back-to-top actions to an
 * IListViewController. The controller is created on first use by getViewController, and setting it
 * binds it back to this view so it can drive the adapter, footer and state view. A pull refresh
 * disables the list until the controller completes the refresh.
 */
package com.taobao.fleamarket.card.listview.type1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class CardListView extends FrameLayout implements CommonPageStateView.ActionExecutor{

	@XView(R.id.state_view)
	public CommonPageStateView commonPageStateView;
	@XView(R.id.pull_to_refresh_view)
	public PullToRefreshView pullToRefreshView;
	@XView(R.id.list_view)
	public FishListView listView;
	@XView(R.id.scroll_to_top)
	public View scrollToTop;
	public CardAdapter mAdapter;
	private IListViewController listViewController;
	public TextView loadMoteText;
	public View loadMoteProgress;
	private View mBottomView;

	public CardListView(Context context) {
		super(context);
		init();
	}
	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CardListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Injection must run before the helpers, which use the injected fields. initBottomView runs
	 * before initListView so the footer is added before setAdapter, because ListView before KitKat
	 * rejects footers added after the adapter.
	 */
	private void init(){	
		View view = LayoutInflater.from(getContext()).inflate(getInflateResource(), null);
		XUtil.inject(this, view);
		addView(view);
		initStateView();
		initScrollToTop();
		initBottomView();
		initListView();
	}

	private void initStateView(){
		commonPageStateView.setActionExecutor(this);
	}
	
	/**
	 * An overriding layout still needs all four injected ids, since init uses each of those views.
	 */
	public int getInflateResource(){
		return R.layout.card_listview_type1;
	}
	
	private void initListView(){
		mAdapter = new CardAdapter(getContext());
		listView.setAdapter(mAdapter);

		pullToRefreshView.listener(
				new OnRefreshListener() {
					@Override
					public void onRefreshStarted() {
						ArchiveTracker.track(getContext(), "Refresh");
						if(listViewController!=null){
							listViewController.refreshTop();
						}
						// The list stays disabled until the controller's refresh completes. The
						// controller checks isEnabled() to tell whether a pull refresh is pending.
						listView.setEnabled(false);
					}
				}
				);
		mAdapter.setCardAdapterListener(new CardAdapter.CardAdapterListener() {
			@Override
			public void convertViewPosition(int index) {
				// The adapter reports each converted position: index 12 shows the button and index
				// 3 hides it. The visibility checks skip redundant setVisibility calls.
				if(index >= 10){
					if (scrollToTop.getVisibility() != View.VISIBLE) {
						scrollToTop.setVisibility(View.VISIBLE);
					}
				}
				else{
					if (scrollToTop.getVisibility() != View.GONE) {
						scrollToTop.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private void initScrollToTop(){
		scrollToTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArchiveTracker.track(getContext(), "BackTop");
				if (listView != null) {
					listView.setSelection(0);
				}
				if (listViewController != null) {
					listViewController.scrollToTop();
				}
			}
		});
	}
	
	private void initBottomView() {
		mBottomView = LayoutInflater.from(getContext()).inflate(
				R.layout.home_item_bottom, null);
		listView.addFooterView(mBottomView);
		// The footer stays hidden until the controller finds a next page.
		mBottomView.setVisibility(View.GONE);
		loadMoteText = (TextView) mBottomView.findViewById(R.id.add_more_text);
		loadMoteText.setText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
		loadMoteProgress = mBottomView.findViewById(R.id.loading_view);
		mBottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap loads only while the text is showing, that is after showBottomViewType(1).
				// While the progress bar shows, taps are ignored, so no duplicate request is sent.
				if(listViewController!=null&&loadMoteText.getVisibility()==View.VISIBLE){
					listViewController.loadData();
				}
			}
		});
	}

	/**
	 * Type 1 shows the tap-to-load text, which the controller uses after a failed page load. Any
	 * other value shows the progress bar.
	 */
	public void showBottomViewType(int type) {
		if (mBottomView != null) {
			if (type == 1) {
				loadMoteText.setVisibility(View.VISIBLE);
				loadMoteProgress.setVisibility(View.GONE);
			} else {
				loadMoteText.setVisibility(View.GONE);
				loadMoteProgress.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void showBottomView(boolean show) {
		mBottomView.setVisibility(show ? View.VISIBLE:View.GONE);
	}
	
	public IListViewController getViewController(){
		// A default controller is created on first use, and setViewController binds it to this
		// view.
		if(listViewController==null){
			setViewController(new DefaultListViewController(getContext()));			
		}
		return listViewController;
	}
	
	public void setViewController(IListViewController viewController){
		this.listViewController = viewController;
		// Binding gives the controller this view and registers its scroll listener.
		listViewController.bindingView(this);
	}

	@Override
	public void onActionRefresh() {		
		// The retry action from the page-state view reloads from page 1.
		getViewController().refreshTop();
	}

}
