/*
 * Shows a paged list of bids for one item, opened by the static launchers after a login check when
 * one is needed. onCreate reads the item id, injects the views and wires the list. It then calls
 * loadData, which bumps parameter.pageNo before each request and, in the callback, either syncs it
 * to the server's page or rolls it back. Pull-to-refresh and the state view's retry reset the page
 * to 0 and reload, and scrolling to the list end loads the next page. The bid button hands
 * FROM_COMMENT back to the caller and closes the screen.
 */
package com.taobao.fleamarket.detail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameter;
import com.taobao.fleamarket.detail.bean.AuctBidResponse;
import com.taobao.fleamarket.detail.service.AuctBidService;
import com.taobao.fleamarket.detail.service.AuctBidServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.NeedLoginUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.Map;

@PageName("BidList")
@NeedLogin
@XContentView(R.layout.auct_bid_list_layout)
public class AuctBidListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    /**
     * Result code set when bidGo is tapped; only a caller that used startActivityForResult
     * receives it.
     */
    public static final int FROM_COMMENT = 10;
	@DataManager(AuctBidServiceImpl.class)
    private AuctBidService auctBidService;
	private AuctBidAdaptor adaptor;
	/**
	 * pageNo holds the last page confirmed by the server (0 before any load), because loadData
	 * adds one before each request.
	 */
	private AuctBidRequestParameter parameter = new AuctBidRequestParameter();
	/**
	 * Highest bid count seen so far; the title only changes when a response reports more, so it
	 * never goes down.
	 */
	private int total = 0;
	
	@XView(R.id.list_view)
	private FishListView mListView;
	@XView(R.id.pull_to_refresh_view)
	private PullToRefreshView mPullRefreshView;
    @XView(R.id.scroll_to_top_button)
    private View mScrollToTopButton;
   
	@XView(R.id.state_view)
    private CommonPageStateView mStateView;

	@XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
	@XView(R.id.bid)
	private View bidButton;
	@XView(R.id.bidGo)
	private View bidGo;
	
	/**
	 * Null until a response carries rule info; the latest non-null one is kept for the title bar's
	 * more button.
	 */
	private AuctBidResponse.BidRuleInfo bidRuleInfo;

    @Override
    public void parseSchemeIntent(Intent schemeIntent) {
    }
	
	@Override
	public void onActionRefresh() {
		// Set to 0, not 1, because loadData increments first, so a refresh requests page 1.
		parameter.pageNo = 0;
        loadData();
    }
	
	public static void startActivityForResult(final Activity activity, String itemId){
        final Intent intent = new Intent(activity, AuctBidListActivity.class);
        intent.putExtra("itemId", itemId);
        // When login is needed, the intent is only launched from the login success callback, with
        // request code 0.
        if(NeedLoginUtil.needLogin(intent)){
            FishLogin.login(new FishLoginCallBack(activity){
                @Override
                public void onSuccess() {
                    activity.startActivityForResult(intent, 0);
                }});
        }else {
            activity.startActivityForResult(intent, 0);
        }
    }
	
	public static void startActivity(final Context context, String itemId){
        final Intent intent = new Intent(context, AuctBidListActivity.class);
        intent.putExtra("itemId", itemId);
        if(NeedLoginUtil.needLogin(intent)){
            FishLogin.login(new FishLoginCallBack(context){
                @Override
                public void onSuccess() {
                    context.startActivity(intent);
                }});
        }else {
            context.startActivity(intent);
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mItemId = IntentUtils.getStringExtra(getIntent(), "itemId");
        // Without an item id no request can be built, so the screen closes before any view is
        // injected.
        if (StringUtil.isEmptyOrNullStr(mItemId)) {
        	finish();
            return;
        }
        parameter.pageNo = 0;
        parameter.itemId = mItemId;
        
		initView();
		loadData();
	}

	private void initView(){
		// Injection must run first, because every view field stays null until it does and
		// initListView uses them at once.
		XUtil.injectActivity(this);
		// Stays hidden until a response shows the current user is not the seller.
		bidButton.setVisibility(View.GONE);
        initListView();
	}
	
    private void initListView() {
        mTitleBar.setBarClickInterface(this);
        mStateView.setActionExecutor(this);
        mPullRefreshView.listener(new OnRefreshListener() {

            @Override
            public void onRefreshStarted() {
            	onActionRefresh();
            }
        });

        mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
        adaptor =new  AuctBidAdaptor(this);
        mListView.setAdapter(adaptor);
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {

            @Override
            public void onNextPage() {
                // Continues from the current pageNo, so after page 2 is confirmed this requests
                // page 3.
                loadData();
            }

            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onScrollTooLong(boolean showScrollToTopButton) {
                if (showScrollToTopButton) {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopButton.setVisibility(View.GONE);
                }
            }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
        });

        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPositionFromTop(0, 0);
            }
        });
        
        bidGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TBSUtil.ctrlClicked(AuctBidListActivity.this, "Bid");
				// setResult has to come before finish for the caller's onActivityResult to receive
				// FROM_COMMENT.
				setResult(FROM_COMMENT);
				finish();
			}
		});
    }
    
    @Override
	public void onBarMoreClick() {
		super.onBarMoreClick();
		// Tapping before any rule info has arrived does nothing.
		if (bidRuleInfo != null) {
			BidRuleActivity.startActivity(this, bidRuleInfo);
		}
	}
    
    public void loadData(){
    	// Example: with page 1 loaded, pageNo becomes 2 and page 2 is requested.
    	parameter.pageNo = parameter.pageNo + 1;
    	auctBidService.getList(parameter, new CallBack<AuctBidResponse>(this) {

			@Override
			public void callBack(AuctBidResponse response) {
				// Both indicators are stopped on success and on failure, so neither spinner is
				// left running.
				mPullRefreshView.onRefreshComplete();
				mListView.requestNextPageComplete();
				Log.e("Loading", "-----");
				if(response.getWhat() == ResponseParameter.OK){
					AuctBidResponse.AuctBidList auctBidList = response.auctBidList;
					// Page properties for tracking are sent only with the first page, including
					// after a refresh.
					if(parameter.pageNo == 1){
						Map<String, String> map = new HashMap<String, String>();
						map.put("item_id", parameter.itemId);
						map.put("seller_id", auctBidList.sellerId);
						TBSUtil.updatePageProperties(AuctBidListActivity.this, map);
					}
					
					if (auctBidList.total > total) {
						total = auctBidList.total;
						mTitleBar.setTitle("共"+total+"个人出价");
					}
					if (auctBidList.bidRuleInfo != null) {
						bidRuleInfo = auctBidList.bidRuleInfo;
					}
					
					adaptor.seller = auctBidList.seller;
					adaptor.showScore = auctBidList.showScore;
					adaptor.topBidId = auctBidList.topBidId;
					// Once shown for a non-seller, the bid button is never hidden again in this
					// code.
					if (!adaptor.seller) {
						bidButton.setVisibility(View.VISIBLE);
					}
					
					// A null or empty result leaves the rows unchanged; page 1 goes in through
					// addItemTop and later pages are appended.
					if(auctBidList.result != null && auctBidList.result.size() > 0){
						if (auctBidList.seller) {
							executeSeller(auctBidList);
						} else {
							executeBuyer(auctBidList);
						}
					}
					if(!adaptor.seller && auctBidList.module != null){
						adaptor.refreshModule(auctBidList.module);
					}
					
					adaptor.notifyDataSetChanged();
					
					// The server's current page replaces the local counter, so the next request
					// follows from what was actually returned.
					parameter.pageNo = auctBidList.curPage;
					mListView.hasMore(auctBidList.nextPage);
					mStateView.setPageCorrect();
					Log.e("HasMore", ""+auctBidList.nextPage);
				}else {
					// Rolls back the increment so a retry asks for the same page: a failed request
					// for page 3 leaves pageNo at 2, and the next loadData requests 3 again.
					parameter.pageNo = parameter.pageNo-1;
					setListError(response.getMsg());
				}
			}
		});
    	// Runs right after the request is issued; the full-page loading state appears only when no
    	// rows exist, so paging below existing rows keeps them visible.
    	setListRefreshing();
    }
	
    private void setListRefreshing() {
        if (adaptor.isEmpty()) {
            mStateView.setPageLoading();
        }
    }
	
    private void executeSeller(AuctBidResponse.AuctBidList auctBidList){
    	if(auctBidList.curPage == 1){
    		adaptor.addItemTop(auctBidList.result);
    	}
    	else{
    		adaptor.addItemLast(auctBidList.result);
    	}
    }
    
    private void executeBuyer(AuctBidResponse.AuctBidList auctBidList){
    	if(auctBidList.curPage == 1){
    		adaptor.addItemTop(auctBidList.result);
    	}
    	else{
    		adaptor.addItemLast(auctBidList.result);
    	}
    }
    
    private void setListError(String errorMsg) {
        // The error page replaces the list only when nothing is shown yet; the message toast
        // appears in every failure case.
        if (adaptor.isEmpty()) {
            mStateView.setPageError();
        }

        Toast.showText(this, errorMsg);
    }

}
