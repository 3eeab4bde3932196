/*
 * Shows a paged, pull-to-refresh list of fish ponds from the pond service, in one of two modes
 * chosen by the launching intent. In select mode (startActivityForSelectPond), the query asks for
 * the publish scope. Tapping a row then returns the chosen pond as a FishPondBean result and
 * closes the screen. In browse mode the query asks for the view scope with more results, and
 * tapping a row opens the pond page. onCreate reads the extras, binds the views, then loads page
 * 1. loadData fills the list from the top, loadMore appends page currentPage + 1, and both report
 * their outcome through the small setList helpers that drive the state view and footer.
 */
package com.taobao.fleamarket.activity.ponds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.ponds.DataManager.IPondService;
import com.taobao.fleamarket.activity.ponds.DataManager.PondServiceImpl;
import com.taobao.fleamarket.activity.ponds.adapter.AvailablePondAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.FishPondsInfoBean;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.post.bean.FishPondBean;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 可发布页面所有可选的鱼塘
 */
@XContentView(R.layout.simple_list)
public class AvailablePondListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor, AdapterView.OnItemClickListener{
	/**
	 * Intent extra keys shared by the two launchers, initParam and the result intent;
	 * SELECTED_POND carries the FishPondBean back to the caller.
	 */
	public static final String SELECT_POND_MODE = "select_pond_mode";
	public static final String SELECTED_POND_ID = "selected_pond_id";
	public static final String EXTRA_POND_ID = "extra_pond_id";
	public static final String SELECTED_POND = "selected_pond";
	public static final String IS_SHOW_POND_ADD_VIEW = "is_show_pond_add_view";

	/**
	 * Nothing in this class assigns it; it comes from the DataManager annotation, and loadData and
	 * loadMore call it without a null check.
	 */
	@DataManager(PondServiceImpl.class)
	private IPondService mPondService;

	/**
	 * The XView fields are bound by XUtil.injectActivity in initView, so they are null before that
	 * call.
	 */
	@XView(R.id.title_bar)
	private FishTitleBar mTitleBar;

	@XView(R.id.list_view)
	private FishListView mListView;

	@XView(R.id.state_view)
	private CommonPageStateView mStateView;

	@XView(R.id.pull_to_refresh_view)
	private PullToRefreshView mPullRefreshView;

	/**
	 * Created in initListView; its emptiness decides whether errors and loading replace the whole
	 * page.
	 */
	private AvailablePondAdapter mAdapter;

	// 当前页
	private int currentPage = 1;

	// 默认选中的鱼塘ID
	private long mSelectedPondId;
	/**
	 * Pond id passed in select mode; when it is non-zero, generateParameter adds it as the fish
	 * pool id to every query, first page and later pages alike.
	 */
	private long mExtraPondId;
	/**
	 * True only when launched through startActivityForSelectPond; it decides the title, the query
	 * scope and what a row tap does.
	 */
	private boolean mSelectPondMode;
	/**
	 * Read from IS_SHOW_POND_ADD_VIEW; when true, a non-empty first page also adds the create-pond
	 * header.
	 */
	private boolean mIsCityEqual;
	/**
	 * Inflated once by addHeadView and reused, so refreshes never inflate a second copy.
	 */
	private View mHeadView;
	/**
	 * Opens the screen in select mode for a result; a null Activity is ignored.
	 */
	public static void startActivityForSelectPond(Activity context, Long selectedPondId, Long extraPondId, int requestCode) {
		if (context == null) return;
		Intent intent = new Intent(context, AvailablePondListActivity.class);
		intent.putExtra(SELECTED_POND_ID, selectedPondId);
		intent.putExtra(EXTRA_POND_ID, extraPondId);
		intent.putExtra(SELECT_POND_MODE, true);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens browse mode without waiting for a result; isEqual decides whether the create-pond
	 * header is shown.
	 */
	public static void startActivity(Context context, boolean isEqual) {
		if (context == null) return;
		Intent intent = new Intent(context, AvailablePondListActivity.class);
		intent.putExtra(SELECT_POND_MODE, false);
		intent.putExtra(IS_SHOW_POND_ADD_VIEW,isEqual);
		context.startActivity(intent);
	}
	/**
	 * Scheme links are not handled; parameters come only from the extras read in initParam.
	 */
	@Override
	public void parseSchemeIntent(Intent intent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Extras are read first because initListView, initActionBar and generateParameter all
		// depend on the ids and mode they set.
		initParam();
		initView();
		loadData();
	}

	/**
	 * A field whose extra is missing keeps 0 or false; generateParameter treats an extra pond id
	 * of 0 as none.
	 */
	private void initParam() {
		if (getIntent().hasExtra(SELECTED_POND_ID)) {
			mSelectedPondId = getIntent().getLongExtra(SELECTED_POND_ID, -1);
		}
		if (getIntent().hasExtra(EXTRA_POND_ID)) {
			mExtraPondId = getIntent().getLongExtra(EXTRA_POND_ID, -1);
		}
		if (getIntent().hasExtra(SELECT_POND_MODE)) {
			mSelectPondMode = getIntent().getBooleanExtra(SELECT_POND_MODE, false);
		}
		if (getIntent().hasExtra(IS_SHOW_POND_ADD_VIEW)){
			mIsCityEqual = getIntent().getBooleanExtra(IS_SHOW_POND_ADD_VIEW,false);
		}
	}

	private void initView() {
		// Binds the annotated views; every later init step uses them, so it must come first.
		XUtil.injectActivity(this);
		initStateView();
		initListView();
		initActionBar();
	}

	private void initStateView() {
		mStateView.setActionExecutor(this);
	}

	private void initListView() {
		// Pulling down reloads page 1 through the same path as the first load.
		mPullRefreshView.listener(new OnRefreshListener() {
			@Override
			public void onRefreshStarted() {
				loadData();
			}
		});
		mListView.useDefaultLoadingFooter(true);
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mListView.setBackgroundColor(getResources().getColor(R.color.CG4));
		mAdapter = new AvailablePondAdapter(this);
		// The adapter uses this id to mark the pre-selected pond when rendering rows.
		if (mSelectedPondId != -1) {
			mAdapter.setSelectedPondId(mSelectedPondId);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Only onNextPage acts: reaching the end of the list requests the next page.
		mListView.listStateListener(new FishListView.ListStateListener() {

			@Override
			public void onScrollTooLong(boolean scrollTooLong) {
			}

			/* 显示加载更多 */
			@Override
			public void onNextPage() {
				loadMore();
			}

			/* 停止滚动 ，不显示加载更多 */
			@Override
			public void onListScrollStopped() {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void initActionBar() {
		if (mSelectPondMode) {
			mTitleBar.setTitle(getResources().getString(R.string.choose_pond));
		} else {
			mTitleBar.setTitle("鱼塘列表");
		}
		mTitleBar.setBarClickInterface(this);
	}

	/**
	 * Builds the query shared by both loads: location from the application info when present, a
	 * scope chosen by the mode (browse also sets more), and the extra pond id if non-zero. Callers
	 * then set the page number.
	 */
	private FishPondParameter generateParameter() {
		FishPondParameter pondParameter = new FishPondParameter();
		if (ApplicationUtil.getFishApplicationInfo() != null) {
			pondParameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
			pondParameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
		}
		if (mSelectPondMode) {
			pondParameter.setType(FishPondParameter.QUERY_TYPE_PUBLISH_SCOPE);
		} else {
			pondParameter.setType(FishPondParameter.QUERY_TYPE_VIEW_SCOPE);
			pondParameter.setMore(true);
		}
		if (mExtraPondId != 0) {
			pondParameter.setFishPoolId(mExtraPondId);
		}
		return pondParameter;
	}

	/**
	 * Reloads page 1. Non-empty items go in at the top through addItemTop and reset currentPage to
	 * 1, an empty result shows the empty page, and a failed response shows an error.
	 * setListRefreshing runs after the request is sent.
	 */
	private void loadData() {
		FishPondParameter pondParameter = generateParameter();
		pondParameter.setPageNumber(1);
		mPondService.getFishPonds(pondParameter, new CallBack<IPondService.FishPondsResponse>(this) {
			@Override
			public void callBack(IPondService.FishPondsResponse responseParameter) {
				// Stops the pull indicator for every outcome, errors included.
				mPullRefreshView.onRefreshComplete();
				if (responseParameter.getWhat() == ResponseParameter.OK) {
					if (null != responseParameter.getData() && null != responseParameter.getData().getItems() && responseParameter.getData().getItems().size() > 0) {
						if (mIsCityEqual) {
							addHeadView();
						}
                        mAdapter.addItemTop(responseParameter.getData().getItems());
                        mAdapter.notifyDataSetChanged();
                        if (responseParameter.getData().isNextPage()) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                        // Resets paging so the next loadMore asks for page 2.
                        currentPage = 1;
                    } else {
                        setListEmpty();
                    }
				} else {
					setListError(responseParameter.getMsg());
				}
			}
		});
		setListRefreshing();
	}

	/**
	 * Requests page currentPage + 1 and appends it. For example, after the first page it asks for
	 * 2, and currentPage becomes 2 only if items arrive, so an empty or failed page is asked for
	 * again with the same number.
	 */
	private void loadMore() {
		FishPondParameter fishPondParameter = generateParameter();
		fishPondParameter.setPageNumber(currentPage + 1);

		mPondService.getFishPonds(fishPondParameter, new CallBack<IPondService.FishPondsResponse>(this) {
			@Override
			public void callBack(IPondService.FishPondsResponse responseParameter) {
				// Ends the footer's loading state whatever the response.
				mListView.requestNextPageComplete();
				if (responseParameter.getWhat() == ResponseParameter.OK) {
					if (null != responseParameter.getData() && null != responseParameter.getData().getItems() && responseParameter.getData().getItems().size() > 0) {
						mAdapter.addItemLast(responseParameter.getData().getItems());
						mAdapter.notifyDataSetChanged();
						if (responseParameter.getData().isNextPage()) {
							setListHasMore();
						} else {
							setListNoMore();
						}
						currentPage++;
					} else if (mAdapter.isEmpty()) {
						setListEmpty();
					} else {
						setListNoMore();
					}
				} else {
					setListError(responseParameter.getMsg());
				}
			}
		});
	}
	/**
	 * Inflates the create-pond header once and adds it only while the list has no header, so
	 * repeated refreshes keep a single header.
	 */
	private void addHeadView() {
		if(mHeadView==null){
			mHeadView = getLayoutInflater().inflate(R.layout.create_pond_item_view, null);
			mHeadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requires login before opening the create-pond address taken from the
					// environment properties.
					FishLogin.login(new FishLoginCallBack(AvailablePondListActivity.this) {
						@Override
						public void onSuccess() {
							JumpUtil.jump(AvailablePondListActivity.this, EnvUtil.ENV_PROPERTIES.getAddPondUrl());
						}
					});
				}
			});
		}
		if(mListView!=null){
			if(mListView.getHeaderViewsCount()==0){
				mListView.addHeaderView(mHeadView);
			}
		}
	}

	/**
	 * The state view's retry action reloads page 1.
	 */
	@Override
	public void onActionRefresh() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the row id rather than the position, which also counts header views; the id is cast
		// to int and used as the adapter index.
		FishPondsInfoBean.Items item = mAdapter.getItem((int) id);
		if (mSelectPondMode) {
			// In select mode the tapped pond is copied into a FishPondBean and returned as the
			// RESULT_OK extra SELECTED_POND before the screen finishes.
			FishPondBean pondBean = new FishPondBean();
			pondBean.fishPoolName = item.getPoolName();
			pondBean.fishPoolId = item.getId();
			pondBean.locationId = item.getDivisionId();
			pondBean.area = item.getArea();
			pondBean.city = item.getCity();
			pondBean.prov = item.getProv();
			mAdapter.setSelectedPondId(mSelectedPondId);
			mAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.putExtra(SELECTED_POND, pondBean);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Browse mode opens the pond page, passing the id as a string.
			PondActivity.startActivity(AvailablePondListActivity.this, Long.toString(item.getId()));
		}
	}

	/**
	 * Shows the list content and stops further page requests.
	 */
	private void setListNoMore() {
		mStateView.setPageCorrect();
		mListView.hasMore(false);
	}

	private void setListEmpty() {
		mStateView.setPageEmpty("这里没有可以发布的鱼塘哦~");
	}

	/**
	 * The error page replaces the list only when no rows are shown; otherwise the rows stay and
	 * only the toast appears.
	 */
	private void setListError(String error) {
		if (mAdapter.isEmpty()) mStateView.setPageError();
		Toast.showText(this, error);
	}

	/**
	 * Shows the loading page only for an empty list, so a refresh over existing rows keeps them
	 * visible.
	 */
	private void setListRefreshing() {
		if (mAdapter.isEmpty()) {
			mStateView.setPageLoading();
		}
	}

	private void setListHasMore() {
		mStateView.setPageCorrect();
		mListView.hasMore(true);
	}

}
