/*
 * Builds the home feed screen: a pull-to-refresh list whose header shows banners, hot items and a
 * search bar, and whose footer drives paging. homeService returns feed pages, and mHomeDataService
 * returns header mix data and ponds. Their callbacks fill DiffItemAdapter and HomeHeaderView.
 * refreshTop restarts paging at page 1 and puts items at the top, while addMore, started when a
 * scroll reaches the list end, asks for the next page and appends it. The two share mPageInfo, the
 * page counters, mIsAddMore and mHasNextPage. Login and logout broadcasts set needRefresh, which
 * the next onFragmentResume consumes. TipHandler posts delayed image-load messages back to the
 * fragment.
 */
package com.taobao.fleamarket.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.CardInfo;
import com.taobao.fleamarket.home.model.HotInfo;
import com.taobao.fleamarket.home.service.HomeDataService;
import com.taobao.fleamarket.home.service.HomeDataServiceImpl;
import com.taobao.fleamarket.home.service.HomeServiceImpl;
import com.taobao.fleamarket.home.service.IHomeService;
import com.taobao.fleamarket.home.view.ActionBar;
import com.taobao.fleamarket.home.view.HomeHeaderView;
import com.taobao.fleamarket.home.view.HomePullToRefreshView;
import com.taobao.fleamarket.home.view.SearchBar;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.poplayer.PoplayerUtils;
import com.taobao.fleamarket.receiver.LoginBroadcastReceiver;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.orange.OrangeConfigLocal;

import java.lang.ref.WeakReference;
import java.util.List;

@PageName("Home")
@PageType("feeds")
public class HomeFragment extends MenuFragment implements CommonPageStateView.ActionExecutor {

	public static final String GROUP_NAME = "home_fish";

	/**
	 * Nothing in this class assigns this field. The annotation names the implementation class, and
	 * onCreateView already calls through the field, so it must be set before the view is created.
	 */
	@DataManager(HomeServiceImpl.class)
	private IHomeService homeService;

    @DataManager(HomeDataServiceImpl.class)
    private HomeDataService mHomeDataService;

    private SearchBar mFloatingSearchBar;
	private HomePullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private DiffItemAdapter mAdapter;
	private View rootView;
	/**
	 * Set from each page response. It is read when a scroll reaches the list end, to decide
	 * between showing the footer with a new addMore and hiding the footer.
	 */
	private boolean mHasNextPage;
	private View scrollToTopView;
	private View mBottomView;
    /**
     * Gate that allows one append at a time. The scroll listener clears it just before calling
     * addMore. It becomes true again when a page with items arrives, when any refresh response
     * arrives, or when the footer is tapped.
     */
    private boolean mIsAddMore = true;
    /**
     * A single request object shared by refresh and append. It carries the page number, user id,
     * date option and the startTimePoint taken from the latest response.
     */
    private PageInfo mPageInfo;
    private int mCurrentPageNum;
    /**
     * Last page number confirmed by an addMore callback. refreshTop restores mCurrentPageNum from
     * it when a refresh fails or returns noData. Example: pages 1–3 are loaded, so temp=3; a
     * refresh sets current to 1, gets noData, and puts current back to 3, so the next addMore asks
     * for page 4.
     */
    private int mCurrentTempPageNum=1;
    private HomeHeaderView mHomeHeaderView;
    private CommonPageStateView mPageStateView;

	private View rlWalkthroughGuideView;
	private View ivWalkthroughGuideClose;
	
	@DataManager(MissionServiceImpl.class)
	private IMissionService missionService;
	/**
	 * updateOption from the last refresh that returned items, sent back as the date of the next
	 * refresh. addMore always sends null instead.
	 */
	private String mUpdateOption;

	private boolean mIsShowTip;
	private TipHandler mTipHandler;

    /**
     * Created lazily by initPondGuide and reused afterwards. showMission checks it so the
     * walkthrough guide does not appear over it.
     */
    private PopupWindow mPondGuide;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(false);
		// Created once per fragment instance, so a recreated view keeps the same handler.
		if (mTipHandler == null) {
			mTipHandler = new TipHandler(this);
		}
		rootView = inflater.inflate(R.layout.home_fish, container, false);
		// Same view that is later used as mPageStateView. It is made visible before any data
		// arrives.
		rootView.findViewById(R.id.fish_progress_loading).setVisibility(View.VISIBLE);
		scrollToTopView = rootView.findViewById(R.id.home_list_to_top);
		scrollToTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TBSUtil.ctrlClicked(getActivity(), "BackTop");
				scrollToTop();
			}
		});
		
		//新手教程
		rlWalkthroughGuideView = rootView.findViewById(R.id.rl_walkthrough_guide);
		ivWalkthroughGuideClose = rootView.findViewById(R.id.iv_walkthrough_guide_close);
		ivWalkthroughGuideClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlWalkthroughGuideView.setVisibility(View.GONE);
				ApplicationUtil.getFishApplicationInfo().getSettingDO().setShowHomeGuide(false);
				ApplicationUtil.getFishApplicationInfo().updateSettingDO();
			}
		});
		rlWalkthroughGuideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebHybridActivity.class);
				intent.putExtra("url", "http://h5.m.taobao.com/2shou/story/guide/index.html");
				startActivity(intent);
			}
		});
		
		mFloatingSearchBar = (SearchBar) rootView.findViewById(R.id.floating_search_bar);
        mPullToRefreshView = (HomePullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        // Footer and header are added before setAdapter. On older Android versions, ListView
        // accepts header and footer views only before an adapter is set.
        mBottomView = getActivity().getLayoutInflater().inflate(R.layout.home_item_bottom, null);
        mListView.addFooterView(mBottomView);
        
        mHomeHeaderView = new HomeHeaderView(getActivity());
        mListView.addHeaderView(mHomeHeaderView);
        // While the list is being pulled, the header is told the offset and the rows from index
        // getHeaderViewsCount() onward are shifted by the same translationY, so the content
        // follows the finger.
        mPullToRefreshView.setOnRefreshableViewMovedListener(new HomePullToRefreshView.OnRefreshableViewMovedListener() {
            @Override
            public void onRefreshableViewMoved(int translationY) {
                mHomeHeaderView.onRefreshableViewMoved(translationY);
                if (mListView != null && mListView.getChildCount() != 0) {
                    int start = mListView.getHeaderViewsCount();
                    int end = mListView.getChildCount();
                    for (int i = start; i < end; i++) {
                        View v = mListView.getChildAt(i);
                        v.setTranslationY(translationY);
                    }
                }
            }
        });

        mAdapter = new DiffItemAdapter(getActivity(), mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setDiffItemAdapterListener(new DiffItemAdapter.DiffItemAdapterListener() {
			@Override
			public void convertViewPosition(int position) {
				// The adapter reports each position it binds. The back-to-top button shows from
				// position 10 onward and hides below it. The visibility checks skip redundant
				// setVisibility calls during fast scrolling.
				if (scrollToTopView != null) {
					if (position >= 10) {
						if (scrollToTopView.getVisibility() != View.VISIBLE) {
							scrollToTopView.setVisibility(View.VISIBLE);
						}
					} else {
						if(scrollToTopView.getVisibility()!= View.GONE) {
							scrollToTopView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
        mPullToRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
				TBSUtil.ctrlClicked(getActivity(), "Refresh");
				refreshTop();
                reloadItem();
                // The list stays disabled during a refresh. The OnRefreshCompleteListener passed
                // in refreshTop's callback turns it back on.
                mListView.setEnabled(false);
            }
        });
        mPageStateView = (CommonPageStateView) rootView.findViewById(R.id.fish_progress_loading);
        mPageStateView.setActionExecutor(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_LOGIN");
        intentFilter.addAction("USER_LOGOUT");
        // Registered here and unregistered in onFragmentDestroy.
        getActivity().registerReceiver(mLoginBroadcastReceiver, intentFilter);
        // The scroll listener is installed only after the first layout pass, so the header's
        // measurements used in onScroll are available.
        listLayoutObserver();

        // Header data and the first feed page are requested in parallel. Ponds are not loaded
        // until reloadItem or a GPS fix.
        loadHomeMixData();

		refreshTop();
		return rootView;
	}

    /**
     * Reloads the header mix data and the ponds, using the coordinates last stored in the
     * application info. Ponds are skipped when that info is null.
     */
    private void reloadItem() {
        loadHomeMixData();

        if (ApplicationUtil.getFishApplicationInfo() != null) {
            Double lat = ApplicationUtil.getFishApplicationInfo().getLat();
            Double lon = ApplicationUtil.getFishApplicationInfo().getLon();
            loadPond(lat, lon);
        }
    }

    @Override
    public void onLocationGpsSucceed(Double lat, Double lon) {
        // Each new GPS fix requests the ponds near it again, and those ponds are added to the
        // adapter.
        loadPond(lat, lon);
    }

    private void loadPond(Double lat, Double lon) {
        HomeDataService.HomeFishPondsRequest homeFishPondsListRequest = new HomeDataService.HomeFishPondsRequest(lat, lon);
        // Ponds are added only when the response holds a non-null items list. The pond guide then
        // appears only if isShowPondGuide allows it, which limits it to once a day.
        mHomeDataService.getHomeFishPonds(homeFishPondsListRequest, new CallBack<HomeDataService.HomePondResponse>(getActivity()) {
            @Override
            public void callBack(HomeDataService.HomePondResponse responseParameter) {
                if (responseParameter.data != null) {
                    if (responseParameter.data.items != null) {
                        mAdapter.addPonds(responseParameter.data.items);

                        if (isShowPondGuide(responseParameter)) {
                            showPondGuide();
                        }
                    }
                }
            }
        });
    }

    public void scrollToTop() {
		if (mAdapter != null && mListView != null) {
			// Jumps to position 0 with no animation. Message 1, handled 200 ms later by handlerDo,
			// loads images for the rows that are visible after the jump.
			mListView.setSelection(0);
			mTipHandler.sendEmptyMessageDelayed(1,200);
		}
	}
	
    private void listLayoutObserver() {
    	// A one-shot listener: on the first global layout it installs the scroll listener, then
    	// removes itself.
    	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mListView.setOnScrollListener(new OnScrollFishListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Once the first visible position is past the header rows, the floating
                        // bar shows. Otherwise the header's top plus the distance to its search
                        // bar decides. Example: a top of -120 plus 100 gives -20, so the embedded
                        // bar has scrolled off and the floating bar takes its place.
                        if (firstVisibleItem >= mListView.getHeaderViewsCount()) {
                            showFloatingSearchBar();
                        } else {
                            View v = view.getChildAt(0);
                            if (v != null) {
                                int top = v.getTop() + mHomeHeaderView.getHeightFromSearchBarToTop();

                                if (top < 0) {
                                    showFloatingSearchBar();
                                } else {
                                    showExpandedSearchBar();
                                }
                            }
                        }

                        // True when the last row, which is the footer, is on screen. Example:
                        // first=5, visible=6, total=11 gives 11.
                        if (visibleItemCount + firstVisibleItem == totalItemCount) {
                            if (mHasNextPage) {
                                mBottomView.setVisibility(View.VISIBLE);
                                if (mIsAddMore) {
                                    mIsAddMore = false;
                                    addMore();
                                }
                            }else{
                                mBottomView.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void loadBigImage(AbsListView view) {
                        mAdapter.loadImage(view);
                    }

                    @Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						super.onScrollStateChanged(view, scrollState);
						// The config value is read on every scroll-state change. Any non-blank
						// value sends the homeScroll broadcast to the poplayer.
						String str = OrangeConfigLocal.getInstance().getConfig("android_poplayer", "homepage_scroll_notice", "");
						Log.d("jdoe", "orange str=" + str);
						if(StringUtil.isNotBlank(str)) {
							PoplayerUtils.sendBroadcastToPoplayer(getActivity(), "poplayer://homeScroll");
						}
					}
                });
				removeOnGlobalLayoutListener(mListView, this);
			}
		};
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

    @Override
    public void onActionRefresh() {
        refreshTop();
        reloadItem();
    }

	private void refreshTop() {
		// A pending or failed append left the footer in the tap-to-load state, so it is put back
		// to the spinner.
		if (!mIsAddMore) {
            resetAddMoreButton();
		}
		
		if (mPageInfo == null) {
			mPageInfo = new PageInfo();
		}
		mCurrentPageNum=1;
		mPageInfo.setPageNumber(mCurrentPageNum);
		mPageInfo.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
		mPageInfo.setDate(mUpdateOption);
        // The callback handles three cases: noData, items to prepend, and failure. Every case
        // except the empty-adapter failure re-enables the list when the refresh animation ends.
        // Every case sets mIsAddMore true.
        homeService.getFishHomeData(mPageInfo, new CallBack<IHomeService.FishHomeResponse>(getActivity()) {

			@Override
			public void callBack(
					IHomeService.FishHomeResponse responseParameter) {
				if(responseParameter.data!=null){
					// startTimePoint is stored whenever data is present, even in the noData case,
					// so the next request carries it.
					mPageInfo.setStartTimePoint(responseParameter.data.startTimePoint);
				}
				if (responseParameter.data!=null && responseParameter.data.noData) {
                    mPageStateView.setPageCorrect();
                    mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                        @Override
                        public void onRefreshComplete() {
                            mListView.setEnabled(true);
                        }
                    });
                    // Nothing new was returned, so paging goes back to the last appended page
                    // instead of staying at 1.
                    mCurrentPageNum = mCurrentTempPageNum;
					mIsAddMore = true;
				} else {
					if (responseParameter.data != null && responseParameter.data.items != null) {
						Log.i("rsmith", "normal add");
                        mAdapter.addItemFromTop(responseParameter.data.items);
						mHasNextPage = responseParameter.data.nextPage;
						mUpdateOption = responseParameter.data.updateOption;
						mPageStateView.setPageCorrect();
						mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                            @Override
                            public void onRefreshComplete() {
                                mListView.setEnabled(true);
                            }
                        });
					} else {
                        // The server message is shown. The error page appears only when the
                        // adapter has nothing to display. Otherwise the existing items stay on
                        // screen.
                        Toast.showText(getActivity(), responseParameter.getMsg());
						if (mAdapter.getCount() == 0) {
							// 加载失败
							mPageStateView.setPageError();
							mPullToRefreshView.onRefreshComplete();
						} else {
                            mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                                @Override
                                public void onRefreshComplete() {
                                    mListView.setEnabled(true);
                                }
                            });
						}
                        mCurrentPageNum = mCurrentTempPageNum;
					}
					mIsAddMore = true;
				}
			}
        });
		
		// 第一次进先展示底色
		if (mAdapter.getCount() == 0) {
			mPageStateView.setPageLoading();
		}
	}

    /**
     * Counts consecutive failed append responses. A page with items resets it to 0.
     */
    private int mTryCount = 0;

    /**
     * The caller has already cleared mIsAddMore. The page number advances before the request, and
     * date is null so the server returns plain paging.
     */
    private void addMore() {
        mCurrentPageNum++;
		TBSUtil.ctrlClicked(getActivity(), "LoadMore", "SUMPage=" + mCurrentPageNum);
		mPageInfo.setPageNumber(mCurrentPageNum);
		mPageInfo.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
		mPageInfo.setDate(null);
        homeService.getFishHomeData(mPageInfo, new CallBack<IHomeService.FishHomeResponse>(getActivity()) {
			@Override
			public void callBack(
					IHomeService.FishHomeResponse responseParameter) {
				// The response is dropped if the activity is gone. mIsAddMore then stays false.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if(responseParameter.data!=null){
					mPageInfo.setStartTimePoint(responseParameter.data.startTimePoint);
				}
				if (responseParameter.data != null && responseParameter.data.items != null) {
					mAdapter.appendItemLast(responseParameter.data.items);
					mHasNextPage = responseParameter.data.nextPage;
                    // An empty but non-null page updates mHasNextPage and leaves mIsAddMore false,
                    // so scrolling to the end does not ask again; with a next page the footer
                    // offers a tap to load.
                    if(responseParameter.data.items.size() > 0)
                    {
                        Log.i("rsmith", "add more success");
                        mIsAddMore = true;
                        mTryCount = 0;
                    } else if (mHasNextPage) {
                        addMoreClickButton();
                    }
                } else {
                    // On failure the page number is rolled back so that the retry asks for the
                    // same page. Example: page 4 fails, the number returns to 3 and mTryCount
                    // becomes 1, so addMore requests 4 again at once. If that also fails,
                    // mTryCount becomes 2 and the tap button appears.
                    mCurrentPageNum--;
                    mTryCount++;
                    if(mTryCount <= 1)
                    {
                        addMore();
                    }else {
                        //点击加载更多。
                        addMoreClickButton();
                    }
				}
                // Runs after every response that reaches this point, so refreshTop can restore the
                // page counter to this value.
                mCurrentTempPageNum = mCurrentPageNum;
			}
		});
	}

	//显示按钮 点击加载更多
    private void addMoreClickButton(){
        // Hides the spinner and shows the tap prompt. A tap sends no request. It only resets the
        // footer and reopens mIsAddMore, so the next end-of-list scroll calls addMore.
        View homeBottom = mBottomView.findViewById(R.id.rl_has_fish);
        ProgressBar progressBar = (ProgressBar) mBottomView.findViewById(R.id.loading_view);
        progressBar.setVisibility(View.GONE);
        TextView moreTextView = (TextView) mBottomView.findViewById(R.id.add_more_text);
        moreTextView.setText("点击加载更多");

        homeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAddMoreButton();
                mIsAddMore = true;
            }
        });
    }

    private void resetAddMoreButton(){
        // Undoes addMoreClickButton: the click listener is removed, and the spinner and loading
        // text come back.
        mBottomView.findViewById(R.id.rl_has_fish).setOnClickListener(null);
        ProgressBar progressBar = (ProgressBar) mBottomView.findViewById(R.id.loading_view);
        progressBar.setVisibility(View.VISIBLE);
        TextView moreTextView = (TextView) mBottomView.findViewById(R.id.add_more_text);
        moreTextView.setText("加载中...");
    }

	private void showMission() {
		// The redirect mission is handled before the login mission dialog is considered.
		showRedirectMission();
		showLoginMission();
		// The walkthrough guide is skipped while the pond guide popup is showing.
		if (mPondGuide == null || !mPondGuide.isShowing()) {
			showWalkthroughGuide();
		}
	}

	private void showRedirectMission() {
		Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.RedirectMission);
		if (mission != null) {
			// Any pending login mission is completed along with the redirect mission. The redirect
			// mission's result is then opened in the web launcher.
			Mission loginMission = MissionManager.getMissionManager().getMission(Mission.MissionType.LoginMission);
			if (loginMission != null) {
				MissionManager.getMissionManager().complete(loginMission);
			}
			MissionManager.getMissionManager().complete(mission);
			WebHybridLauncher.start(getActivity(), mission.getResult());
		}
	}

	private void showLoginMission() {
		Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.LoginMission);
		if (mission != null) {
			// The pending login mission is shown in its own dialog activity.
			startActivity(MissionDialogActivity.createIntent(getActivity(), mission));
		}
	}

	private void showWalkthroughGuide() {
		Mission publishMission = MissionManager.getMissionManager().getMission(Mission.MissionType.PublishMission);
		// The guide is requested only for a logged-in user with no pending publish mission. It
		// becomes visible only when the server result is the string "true". Failures are ignored.
		if (publishMission == null && UserLoginInfo.getInstance().isLogin()) {
			missionService.getHomeGuide(
					new BaseCallBack<MissionServiceImpl.HomeGuide>() {
						@Override
						public void onSuccess(MissionServiceImpl.HomeGuide homeGuide) {
							if ("true".equals(homeGuide.result)) {
								rlWalkthroughGuideView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailed(MissionServiceImpl.HomeGuide homeGuide) {

						}
					});
		}
	}

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Voice playback stops whenever the fragment pauses, as it also does when the fragment is
        // hidden.
        if(mAdapter != null)
            mAdapter.stopVoice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden && mAdapter != null) {
            mAdapter.stopVoice();
        }
	}

	@Override
	public void onFragmentResume() {
		// On each resume the missions are shown, images load after 200 ms, and a reload flagged by
		// a login or logout broadcast runs once before the flag is cleared.
		super.onFragmentResume();
		showMission();
		mTipHandler.sendEmptyMessageDelayed(1,200);
		if (needRefresh) {
			refreshTop();
            reloadItem();
			needRefresh = false;
		}
	}

    private void handlerDo(int what){
        // Only message 1 is handled. It loads the images of the rows currently shown in mListView.
        switch (what)
        {
            case 1:
                if(mListView != null){
                    mAdapter.loadImage(mListView);
                }
                break;
        }
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * 取消监听器对象，兼容低版本
     */
	@SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener){
    	// API 16 renamed the removal method, so the version check picks the name the running
    	// platform provides.
    	if (android.os.Build.VERSION.SDK_INT < 16) {
    		v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    	}else{
    		v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    	}
    }

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		try {
			if (mLoginBroadcastReceiver != null && getActivity() != null) {
				// Any Throwable from unregistering is swallowed, so destroy completes even if the
				// receiver is no longer registered.
				getActivity().unregisterReceiver(mLoginBroadcastReceiver);
			}
        } catch (Throwable e) {
        }
	}

	/**
	 * Holds the fragment through a WeakReference, so delayed messages do not keep it alive.
	 * Messages that arrive after it is collected are dropped.
	 */
	private static class TipHandler extends Handler {
		private WeakReference<HomeFragment> mTarget;

		TipHandler(HomeFragment fragment) {
			this.mTarget = new WeakReference<HomeFragment>(fragment);
		}

		public void handleMessage(Message msg) {
			HomeFragment superTarget = this.mTarget.get();
			if (superTarget != null)
				superTarget.handlerDo(msg.what);
		}
	}

	/**
	 * Value of the pai image switch seen by the previous showPaiView call.
	 */
	private boolean mShowTime;
	/**
	 * Set by the login/logout receiver and cleared in onFragmentResume after the reload.
	 */
	private boolean needRefresh;
	
	/**
	 * 根据拍卖图片开关重新加载混合数据
	 */
	public void showPaiView(){
		// Mix data is reloaded only when the switch has flipped since the last check. Example:
		// previously false, now true means a reload; true both times means nothing happens. With
		// an empty adapter nothing runs, and mShowTime is not updated.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			boolean showTime = HomeServiceImpl.getPaiImageSwitch();
			 if (!mShowTime) { // 之前不展示
				if (showTime) {// 出现新拍
					loadHomeMixData();
					Log.i("pai", "1");
				}
			} else { // 之前展示
				if (!showTime) {
					loadHomeMixData();
					Log.i("pai", "2");
				}
			}
			mShowTime = showTime;
		}
	}

    /**
     * 获取banner 和热点广告
     */
    private void loadHomeMixData() {
        // Hot info and banners go to the header, cards go to the adapter, and gifUrl goes to the
        // pull-to-refresh view. When data is null, nothing changes.
        mHomeDataService.getHomeMixData(new CallBack<HomeDataService.HomeMixDataResponse>(getActivity()) {
            @Override
            public void callBack(HomeDataService.HomeMixDataResponse responseParameter) {
                if (responseParameter.data != null) {
                    List<HotInfo> hotInfoList = responseParameter.data.hotInfos;
                    List<BannerInfo> bannerInfoList = responseParameter.data.bannerInfos;
                    List<CardInfo> cardInfoList = responseParameter.data.mixInfos;

                    mHomeHeaderView.setHotInfo(hotInfoList);
                    mHomeHeaderView.setBanners(bannerInfoList);

                    mAdapter.addCard(cardInfoList);
                    mAdapter.notifyDataSetChanged();
                    mPullToRefreshView.setMarketingPicUrl(responseParameter.data.gifUrl);
                }
            }
        });
    }

    /**
     * 判断是否需要展示
     */
    private boolean isShowPondGuide(HomeDataService.HomePondResponse response) {
        // joinGuide is a boxed Boolean, so it is null-checked before it is unboxed. The guide
        // shows when more than a day has passed since the time saved by showPondGuide. With no
        // saved time the default 0 makes the gap huge, so it shows.
        return response != null && response.data != null &&
                response.data.joinGuide != null && response.data.joinGuide &&
                getActivity() != null &&
                (System.currentTimeMillis() - getActivity().getSharedPreferences("homepage_pond_guide", Context.MODE_PRIVATE).getLong("show_guide_last_time", 0)) > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 展示弹窗
     */
    private void showPondGuide() {
        initPondGuide();
        // A full-screen popup anchored at the top-left. The show time is saved with apply right
        // after, which starts the one-day wait.
        mPondGuide.showAtLocation(mListView, Gravity.LEFT | Gravity.TOP, 0, 0);

        SharedPreferences sp = getActivity().getSharedPreferences("homepage_pond_guide", Context.MODE_PRIVATE);
        sp.edit().putLong("show_guide_last_time", System.currentTimeMillis()).apply();
    }

    /**
     * 初始化引导弹窗
     */
    private void initPondGuide() {
        // The popup is built once. Tapping anywhere on it dismisses it.
        if (mPondGuide == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_pond_guide, null);
            mPondGuide = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPondGuide.dismiss();
                }
            });
        }
    }

    public ActionBar getActionBar() {
        // Returns null until onCreateView has created the header.
        return mHomeHeaderView == null ? null : mHomeHeaderView.getActionBar();
    }

    /**
     * 显示浮动搜索框
     */
    private void showFloatingSearchBar() {
        // The visibility check makes repeated onScroll calls no-ops until the state actually
        // changes. The floating bar collapses together with the header bar.
        if (mFloatingSearchBar.getVisibility() != View.VISIBLE) {
            mFloatingSearchBar.setVisibility(View.VISIBLE);

            mHomeHeaderView.hideSearchBar();

            mFloatingSearchBar.collapse();
            mHomeHeaderView.collapseSearchBar();
        }
    }

    /**
     * 展开 header search
     */
    private void showExpandedSearchBar() {
        // The reverse of showFloatingSearchBar: the header bar is shown and expanded, and the
        // floating bar is hidden.
        if (mFloatingSearchBar.getVisibility() != View.GONE) {
            mFloatingSearchBar.setVisibility(View.GONE);

            mHomeHeaderView.showSearchBar();

            mHomeHeaderView.expandSearchBar();
            mFloatingSearchBar.expand();
        }
    }

    private LoginBroadcastReceiver mLoginBroadcastReceiver = new LoginBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and logout are passed to the base receiver. A login whose load_mission extra
            // is true also shows missions at once. Every received action marks needRefresh for the
            // next resume.
            if ("USER_LOGIN".equals(intent.getAction())) {
                super.onReceive(context, intent);
                if (IntentUtils.getBooleanExtra(intent, "load_mission", false)) {
                    showMission();
                }
            } else if ("USER_LOGOUT".equals(intent.getAction())) {
                super.onReceive(context, intent);
            }
            needRefresh = true;
        }


    };
}
