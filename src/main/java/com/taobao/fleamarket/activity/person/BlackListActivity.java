/*
 * Shows the user's block list as a paged list. onCreate injects views and requests the first page.
 * Each successful response clears old rows when it is the first page since a reset, appends the
 * results, sets whether more pages exist, stores the total for the title and advances pageNum.
 * Pull-to-refresh and the state view's retry both reset pageNum to zero and reload, while reaching
 * the list end asks for the next page.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.BlackListAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.BlackListServiceImpl;
import com.taobao.fleamarket.datamanage.IBlackListService;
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

@XContentView(R.layout.black_list)
public class BlackListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor{
	@XView(R.id.title_bar)
	private FishTitleBar mTitleBar;
	@XView(R.id.list_view)
	private FishListView mListView;
	private BlackListAdapter mAdapter;
	/**
	 * Counts pages loaded successfully since the last reset; while it is zero, the next response
	 * is handled as the first page.
	 */
	private int pageNum = 0;
	private int pageSize = 0;
	@DataManager(BlackListServiceImpl.class)
	private IBlackListService mBlackListService;
	@XView(R.id.state_view)
	private CommonPageStateView mStateView;
	@XView(R.id.pull_to_refresh_view)
	private PullToRefreshView mPullRefreshView;
	private boolean hasNextPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		loadData(pageNum);
	}

	@Override
	public void parseSchemeIntent(Intent intent) {
		
	}
	
	private void initView(){
		// The @XView fields are used right below and have no other assignment here, so injection
		// must run first.
		XUtil.injectActivity(this);
		mTitleBar.setBarClickInterface(this);
		mStateView.setActionExecutor(this);
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mListView.useDefaultLoadingFooter(true);
		pageSize = 10;
		pageNum = 0;
		mAdapter = new BlackListAdapter(this);
		mListView.setAdapter(mAdapter);
		setUpActionBar();
		mPullRefreshView.listener(new OnRefreshListener() {
			
			@Override
			public void onRefreshStarted() {
				reset();
				loadData(pageNum);
			}
		});
		mListView.listStateListener(new FishListView.ListStateListener() {
			
			@Override
			public void onListScrollStopped() {
			}
			
			@Override
			public void onNextPage() {
				loadData(pageNum + 1);
			}
			
			@Override
			public void onScrollTooLong(boolean tooLong) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void loadData(final int pageNum){
		mBlackListService.getBlackList(pageSize, pageNum, new CallBack<IBlackListService.BlackListResponse>(this) {

			@Override
			public void callBack(IBlackListService.BlackListResponse responseParameter) {
				// Both loading indicators are stopped before any branch, so they end on success,
				// empty result and failure alike.
				mPullRefreshView.onRefreshComplete();
				mListView.requestNextPageComplete();
				if(responseParameter.data != null && responseParameter.data.success){
					// Tests the field, not the pageNum argument, so first-page handling follows
					// the number of pages loaded rather than the page requested.
					if(BlackListActivity.this.pageNum == 0){
						if(responseParameter.data.result == null || responseParameter.data.result.size() == 0){
							// Returns early, so the total, page count and title stay unchanged.
							mStateView.setPageEmpty("看来您还没遇到想要屏蔽的人");
							return;
						}else{
							// Clearing only here means a non-empty first page replaces whatever
							// rows were listed before.
							mAdapter.clearBlackList();
						}
					}
					mStateView.setPageCorrect();
					mAdapter.addBlackList(responseParameter.data.result);
					if(responseParameter.data.hasNextPage){
						mListView.hasMore(true);
					}else{
						mListView.hasMore(false);
					}
					mAdapter.setTotal(responseParameter.data.totalCount);
					// Advances only on success, so a failed request leaves the count where it was.
					BlackListActivity.this.pageNum++;
					setUpActionBarTitle();
				}else{
					// A first-page failure shows the full-page error; a later failure keeps the
					// rows and shows the server message.
					if(BlackListActivity.this.pageNum == 0){
						mStateView.setPageError();
					}else{
						Toast.showText(getActivity(), responseParameter.getMsg());
					}
				}
			}
		});
		// Reached after the request is issued. The loading page is shown only when no rows are
		// listed, so a refresh over a filled list keeps the rows visible.
		if(mAdapter.isEmpty()){
			mStateView.setPageLoading();
		}
	}
	
	public static void startActivity(Context context){
		context.startActivity(new Intent(context, BlackListActivity.class));
	}
	
	@Override
	public void onActionRefresh() {
		reset();
		loadData(pageNum);
	}
	
	private void reset(){
		this.pageNum = 0;
	}
	
	private void setUpActionBar(){
		StringBuilder sb = new StringBuilder();
		sb.append("已屏蔽的人");
		mTitleBar.setTitle(sb.toString());
		
	}
	
	private void setUpActionBarTitle(){
		StringBuilder sb = new StringBuilder();
		sb.append("已屏蔽的人");
		// A total of 3 gives the label followed by (3); a total of zero shows the label alone.
		if(mAdapter != null && mAdapter.getTotal() > 0){
			sb.append("(").append(mAdapter.getTotal()).append(")");
		}
		mTitleBar.setTitle(sb.toString());
	}
	
	public void onListCountChanged(){
		setUpActionBarTitle();
		// Shows the empty state once the adapter holds no rows.
		if(mAdapter.getCount() <= 0){
			mStateView.setPageEmpty("看来您还没遇到想要屏蔽的人");
		}
	}
}
