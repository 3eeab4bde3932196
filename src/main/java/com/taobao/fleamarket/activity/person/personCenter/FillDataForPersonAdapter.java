/*
 * Manages four personal-center lists (selling, sold, bought and favorites) that share one
 * pull-to-refresh list view. setCurrentAdapter swaps in the chosen tab's adapter and redraws that
 * tab's stored state. refreshTop and addMore issue page requests whose callbacks fill the adapters
 * and record an outcome code per tab in mListStates. updateListState always stores the code but
 * redraws only when that tab is on screen, and a tab still at STATE_UNINITIALIZED starts its own
 * first load when shown. The state footer is sized to the space left under the rows, and image
 * loading is deferred 500 ms through a handler.
 */
package com.taobao.fleamarket.activity.person.personCenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.fleamarket.activity.person.AddMoreLoading;
import com.taobao.fleamarket.activity.person.PersonalCenterStateView;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.activity.person.adapter.CollectionAdapter;
import com.taobao.fleamarket.activity.person.adapter.SellingAdapter;
import com.taobao.fleamarket.activity.person.adapter.TradeListAdapter;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.datamanager.person.IPersonService;
import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.bean.EmptyItemInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the state view's action executor in initStateView, so onActionRefresh is called
 * back from that view.
 */
public class FillDataForPersonAdapter implements PersonalCenterStateView.ActionExecutor {

	/**
	 * 等待刷新
	 */
	private static final int STATE_UNINITIALIZED = 0x0;

	/**
	 * 正在刷新
	 */
	private static final int STATE_REFRESHING = 0x1;

	/**
	 * 刷新错误
	 */
	private static final int STATE_ERROR = 0x2;

	/**
	 * 刷新为空
	 */
	private static final int STATE_EMPTY = 0x3;

	/**
	 * 刷新完成
	 */
	private static final int STATE_NO_MORE = 0x4;

	/**
	 * 刷新完成
	 */
	private static final int STATE_HAS_MORE = 0x5;

	/**
	 * 加载更多
	 */
	private static final int STATE_LOAD_MORE = 0x6;

	private static final String TAG = "FillDataForPersonAdapter";

	private Activity mActivity;
	/**
	 * 在售列表
	 */
	private SellingAdapter mSellingAdapter;

	/**
	 * 已卖页面
	 */
	private TradeListAdapter mAlreadySellAdapter;

	/**
	 * 购买页面
	 */
	private TradeListAdapter mBuyAdapter;

	/**
	 * 收藏夹
	 */
	private CollectionAdapter mCollectionAdapter;

	/**
	 * Tab being shown (one of the TAB_ constants). It picks the slot in mListStates and the branch
	 * taken by refreshTop and addMore.
	 */
	private int mCurrentIndex;

	/**
	 * Null until setCurrentAdapter is first called. It always points at one of the four adapters
	 * built in init.
	 */
	private BaseListAdapter mCurrentAdapter;

	/**
	 * 每个列表的状态
	 */
	private int[] mListStates;

	private PullToRefreshListView mListView;

	private PersonalCenterStateView mStateView;

	/**
	 * One paging cursor per tab. Each top refresh replaces it with a new PageInfo, and add-more
	 * bumps its page number. STATE_HAS_MORE is only set by callbacks of requests that follow a top
	 * refresh, so addMore never reaches a null cursor.
	 */
	private PageInfo mPageInfoSelling;
	private PageInfo mPageInfoCollection;
	private PageInfo mPageInfoAlready;
	private PageInfo mPageInfoBuy;

	/**
	 * A no-argument Handler runs on the looper of the creating thread. Every message, whatever its
	 * content, just triggers image loading for the list's current rows, and posts are not merged.
	 */
	private Handler mLoadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadImage((AbsListView) mListView.getRefreshableView());
		}
	};

	/**
	 * Footer row shown while a next page is being fetched. It is added and removed by
	 * setStateLoadMore and clearState.
	 */
	private AddMoreLoading mAddMoreLoading;

	/**
	 * Builds the adapters and views but attaches no adapter; setCurrentAdapter must be called
	 * before the list shows anything.
	 */
	public FillDataForPersonAdapter(Activity activity,
			PullToRefreshListView listView) {
		mActivity = activity;
		mListView = listView;
		init();
	}

	private void init() {

		mSellingAdapter = new SellingAdapter(mActivity);
		mAlreadySellAdapter = new TradeListAdapter(mActivity, AdapterType.SOLD);
		mBuyAdapter = new TradeListAdapter(mActivity, AdapterType.BUY);
		mCollectionAdapter = new CollectionAdapter(mActivity);

		// One state slot per tab, indexed by TAB_SELLING through TAB_FAV (0 to 3).
		int length = 4;
		mListStates = new int[length];

		for (int i = 0; i < length; i++) {
			mListStates[i] = STATE_UNINITIALIZED;
		}

		initStateView();

		initAddMoreLoading();
	}

	private void initStateView() {
		mStateView = new PersonalCenterStateView(mActivity);
		// Shifts the state view's content 50 dp down from its top edge.
		mStateView.setStateOffsetFromTop(DensityUtil.dip2px(mActivity, 50));
		mStateView.setActionExecutor(this);
	}

	private void initAddMoreLoading() {
		mAddMoreLoading = new AddMoreLoading(mActivity);
	}

	/**
	 * These indices select the adapter, the state slot and the paging cursor, and are passed to
	 * the state view when a list is empty.
	 */
	public static final int TAB_SELLING = 0;
	public static final int TAB_SOLD = 1;
	public static final int TAB_BOUGHT = 2;
	public static final int TAB_FAV = 3;

	/**
	 * st is the adapter position and ost the pixel offset from the top handed to
	 * setSelectionFromTop, so a saved scroll position can be restored. An unknown index shows the
	 * selling adapter without sending an analytics event.
	 */
	public void setCurrentAdapter(int index, int st, int ost) {
		switch (index) {
		case TAB_SELLING:
			mCurrentAdapter = mSellingAdapter;
			TBS.Adv.ctrlClicked(CT.Button, "OnSale");
			break;
		case TAB_SOLD:
			mCurrentAdapter = mAlreadySellAdapter;
			TBS.Adv.ctrlClicked(CT.Button, "SoldOut");
			break;
		case TAB_BOUGHT:
			mCurrentAdapter = mBuyAdapter;
			TBS.Adv.ctrlClicked(CT.Button, "TakeIt");
			break;
		case TAB_FAV:
			mCurrentAdapter = mCollectionAdapter;
			TBS.Adv.ctrlClicked(CT.Button, "MyCollect");
			break;
		default:
			mCurrentAdapter = mSellingAdapter;
			break;
		}

		mCurrentIndex = index;

		mListView.setAdapter(mCurrentAdapter);
		loadImage();
		// Ends any pull-to-refresh animation left over from the tab that was shown before.
		mListView.onRefreshComplete();

		// Clamps only the stored index used for the state lookup. For example, an index of 7 shows
		// the selling list with the selling state, while 7 is still passed on to setListState.
		if (mCurrentIndex >= mListStates.length)
			mCurrentIndex = TAB_SELLING;
		// On a tab's first visit its state is STATE_UNINITIALIZED, so this call starts refreshTop
		// for that tab.
		setListState(mListStates[mCurrentIndex], index);
		// The scroll position is restored after the state footer has been re-attached by the call
		// above.
		mListView.getRefreshableView().setSelectionFromTop(st, ost);
	}

	/**
	 * 强制刷新
	 */
	public void refreshTop() {
		// Chooses which tab to reload from mCurrentIndex, not from any argument. An out-of-range
		// value reloads the selling tab.
		switch (mCurrentIndex) {
			case TAB_SELLING:
				refreshTopSelling();
				break;
			case TAB_SOLD:
				refreshTopAlreadySell();
				break;
			case TAB_BOUGHT:
				refreshTopBuy();
				break;
			case TAB_FAV:
				refreshTopCollection();
				break;
			default:
				refreshTopSelling();
				break;
		}
	}

	/**
	 * 加载更多
	 */
	public void addMore() {
		// 只是在加载更多的状态下才可以继续添加数据
		if (mListStates[mCurrentIndex] == STATE_HAS_MORE) {
			switch (mCurrentIndex) {
				case TAB_SELLING:
					addMoreSelling();
					break;
				case TAB_SOLD:
					addMoreAlreadySell();
					break;
				case TAB_BOUGHT:
					addMoreBuy();
					break;
				case TAB_FAV:
					addMoreCollection();
					break;
				default:
					addMoreSelling();
					break;
			}

			// Marks the tab STATE_LOAD_MORE, so repeated triggers fail the check above until a
			// callback sets HAS_MORE or NO_MORE again.
			setListLoadMore(mCurrentIndex);
		}
	}

	public BaseListAdapter getCurrentAdapter() {
		return mCurrentAdapter;
	}

	/**
	 * Only schedules the work. After 500 ms the handler calls loadImage(view) with the list's
	 * refreshable view.
	 */
	public void loadImage() {
		mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Adapters that do not implement HasScrollAdapter are skipped without any image loading.
	 */
	public void loadImage(AbsListView view) {
		if (mCurrentAdapter instanceof HasScrollAdapter) {
			((HasScrollAdapter)mCurrentAdapter).loadImage(view);
		}
	}

	private void refreshTopSelling() {
		// A fresh PageInfo restarts paging from its initial page for this tab.
		mPageInfoSelling = new PageInfo();
		PersonInfoService.getSellingItem(mPageInfoSelling,
			new CallBack<IPersonService.PersonItemResponse>(mActivity) {
				@Override
				public void callBack(IPersonService.PersonItemResponse
					responseParameter) {
					if (responseParameter.getWhat() == ResponseParameter.OK) {
						if (responseParameter.data != null && responseParameter.data.items != null) {

							List<ItemInfo> list = responseParameter.data.items;
							// When the in-stock count is positive, an EmptyItemInfo placeholder is
							// put in front of the returned items before they reach the adapter.
							if (responseParameter.data.instockCount != null &&  responseParameter.data.instockCount > 0) {
								List<ItemInfo> _items = new ArrayList<ItemInfo>();
								_items.add(new EmptyItemInfo());
								_items.addAll(list);
								list = _items;
							}
							mSellingAdapter.addItemTop(list);
							mSellingAdapter.notifyDataSetChanged();

							// Empty needs both zero returned items and no off-shelf entry.
							// Otherwise getItemCount is compared with totalCount: for example, 20
							// held and 25 total gives HAS_MORE, and 25 of 25 gives NO_MORE.
							if (responseParameter.data.items.size() <= 0 && !mSellingAdapter.isShowOffShelfEntry()) {
								setListEmpty(TAB_SELLING);
							} else if (responseParameter.data.totalCount > mSellingAdapter.getItemCount()) {
								setListHasMore(TAB_SELLING);
							} else {
								setListNoMore(TAB_SELLING);
							}

						} else {
							setListEmpty(TAB_SELLING);
						}
					} else {
						setListError(TAB_SELLING);
					}
					loadImage();
				}
			});
		// Runs right after the request is issued. It marks the tab refreshing and clears any
		// load-more footer.
		setListRefreshing(TAB_SELLING);
	}

	private void refreshTopAlreadySell() {
		mPageInfoAlready = new PageInfo();
		// A new service proxy is created for every request. No instance is kept between calls.
		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
		iTradeService.getSoldTrades(mPageInfoAlready,
			new CallBack<ITradeService.TradeGetSold>(mActivity) {
				@Override
				public void callBack(ITradeService.TradeGetSold responseParameter) {
					if (responseParameter.getWhat() == ResponseParameter.OK) {
						if (responseParameter.data != null && responseParameter.data.items != null) {

							List<Trade> list = responseParameter.data.items;
							mAlreadySellAdapter.addItemTop(list);
							mAlreadySellAdapter.notifyDataSetChanged();

							// Here the adapter's getCount is compared with totalCount, unlike the
							// selling tab, which uses getItemCount.
							if (responseParameter.data.items.size() > 0) {
								if (responseParameter.data.totalCount > mAlreadySellAdapter.getCount()) {
									setListHasMore(TAB_SOLD);
								} else {
									setListNoMore(TAB_SOLD);
								}
							} else {
								setListEmpty(TAB_SOLD);
							}
						} else {
							setListEmpty(TAB_SOLD);
						}
					} else {
						setListError(TAB_SOLD);
					}
				}
			});
		setListRefreshing(TAB_SOLD);
	}

	private void refreshTopBuy() {
		// Same flow as the sold tab, but it calls getBoughtTrades and writes to the bought slot.
		mPageInfoBuy = new PageInfo();

		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
		iTradeService.getBoughtTrades(mPageInfoBuy,
			new CallBack<ITradeService.TradeGetBought>(mActivity) {
				@Override
				public void callBack(ITradeService.TradeGetBought responseParameter) {
					if (responseParameter.getWhat() == ResponseParameter.OK) {
						if (responseParameter.data != null && responseParameter.data.items != null) {

							List<Trade> list = responseParameter.data.items;
							mBuyAdapter.addItemTop(list);
							mBuyAdapter.notifyDataSetChanged();

							if (responseParameter.data.items.size() > 0) {
								if (responseParameter.data.totalCount > mBuyAdapter.getCount()) {
									setListHasMore(TAB_BOUGHT);
								} else {
									setListNoMore(TAB_BOUGHT);
								}
							} else {
								setListEmpty(TAB_BOUGHT);
							}
						} else {
							setListEmpty(TAB_BOUGHT);
						}
					} else {
						setListError(TAB_BOUGHT);
					}
				}
			});
		setListRefreshing(TAB_BOUGHT);
	}

	private void refreshTopCollection() {
		// Same flow as the other tabs, and its callback also schedules image loading like the
		// selling tab.
		mPageInfoCollection = new PageInfo();

		PersonInfoService.getCollectionItem(mPageInfoCollection,
			new CallBack<IPersonService.PersonSubscribeResponse>(mActivity) {
				@Override
				public void callBack(IPersonService.PersonSubscribeResponse
					responseParameter) {
					if (responseParameter.getWhat() == ResponseParameter.OK) {
						if (responseParameter.data != null && responseParameter.data.items != null) {

							List<BaseItemInfo> list = responseParameter.data.items;
							mCollectionAdapter.addItemTop(list);
							mCollectionAdapter.notifyDataSetChanged();

							if (responseParameter.data.items.size() > 0) {
								if (responseParameter.data.totalCount > mCollectionAdapter.getCount()) {
									setListHasMore(TAB_FAV);
								} else {
									setListNoMore(TAB_FAV);
								}
							} else {
								setListEmpty(TAB_FAV);
							}
						} else {
							setListEmpty(TAB_FAV);
						}
					} else {
						setListError(TAB_FAV);
					}
					loadImage();
				}
			});
		setListRefreshing(TAB_FAV);
	}

	/**
	 * 获得更多
	 */

	private void addMoreSelling() {
		// The page number is raised before the request, so the callback sees the page it asked
		// for. For example, page 1 becomes 2.
		mPageInfoSelling.setPageNumber(mPageInfoSelling.getPageNumber() +
			1);
		// The callback captures this PageInfo object. If a top refresh replaces the field
		// meanwhile, a rollback only changes the old object.
		final PageInfo pageInfo = mPageInfoSelling;
		PersonInfoService.getSellingItem(mPageInfoSelling,
			new CallBack<IPersonService.PersonItemResponse>(mActivity) {
				@Override
				public void callBack(IPersonService.PersonItemResponse
					responseParameter) {
					// This callback does not check getWhat. Any response lacking data or items
					// takes the rollback branch below.
					if (responseParameter.data != null && responseParameter.data.items != null) {
						List<ItemInfo> list = responseParameter.data.items;
						mSellingAdapter.addItemLast(list);
						mSellingAdapter.notifyDataSetChanged();

						// With 40 total and 40 rows held, the tab becomes NO_MORE. With 40 total
						// and 30 held, it stays HAS_MORE.
						if (responseParameter.data.totalCount <=
							mSellingAdapter.getItemCount()) {
							setListNoMore(TAB_SELLING);
						} else {
							setListHasMore(TAB_SELLING);
						}
					} else {
						// The page number is restored (for example, 2 back to 1) and HAS_MORE is
						// set again, so the next trigger asks for the same page.
						pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
						setListHasMore(TAB_SELLING);
					}
				}
			});
	}

	private void addMoreAlreadySell() {
		// Same increment-then-rollback paging as the selling tab, counted with getCount.
		mPageInfoAlready.setPageNumber(mPageInfoAlready.getPageNumber() + 1);
		final PageInfo pageInfo = mPageInfoAlready;
		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
		iTradeService.getSoldTrades(mPageInfoAlready,
			new CallBack<ITradeService.TradeGetSold>(mActivity) {
				@Override
				public void callBack(ITradeService.TradeGetSold responseParameter) {
					if (responseParameter.data != null && responseParameter.data.items != null) {
						List<Trade> list = responseParameter.data.items;
						mAlreadySellAdapter.addItemLast(list);
						mAlreadySellAdapter.notifyDataSetChanged();

						if (responseParameter.data.totalCount <= mAlreadySellAdapter.getCount()) {
							setListNoMore(TAB_SOLD);
						} else {
							setListHasMore(TAB_SOLD);
						}
					} else {
						pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
						setListHasMore(TAB_SOLD);
					}
				}
			});
	}

	private void addMoreBuy() {
		// Mirrors the sold tab's add-more flow for bought trades.
		mPageInfoBuy.setPageNumber(mPageInfoBuy.getPageNumber() + 1);
		final PageInfo pageInfo = mPageInfoBuy;
		ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
		iTradeService.getBoughtTrades(mPageInfoBuy,
			new CallBack<ITradeService.TradeGetBought>(mActivity) {
				@Override
				public void callBack(ITradeService.TradeGetBought responseParameter) {
					if (responseParameter.data != null && responseParameter.data.items != null) {
						List<Trade> list = responseParameter.data.items;
						mBuyAdapter.addItemLast(list);
						mBuyAdapter.notifyDataSetChanged();

						if (responseParameter.data.totalCount <= mBuyAdapter.getCount()) {
							setListNoMore(TAB_BOUGHT);
						} else {
							setListHasMore(TAB_BOUGHT);
						}
					} else {
						pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
						setListHasMore(TAB_BOUGHT);
					}
				}
			});
	}

	private void addMoreCollection() {
		// Mirrors the other tabs. It also schedules image loading after every response, including
		// failed ones.
		mPageInfoCollection.setPageNumber(mPageInfoCollection.getPageNumber() + 1);
		final PageInfo pageInfo = mPageInfoCollection;
		PersonInfoService.getCollectionItem(mPageInfoCollection,
			new CallBack<IPersonService.PersonSubscribeResponse>(mActivity) {
				@Override
				public void callBack(IPersonService.PersonSubscribeResponse
					responseParameter) {
					if (responseParameter.data != null && responseParameter.data.items != null) {
						List<BaseItemInfo> list = responseParameter.data.items;
						mCollectionAdapter.addItemLast(list);
						mCollectionAdapter.notifyDataSetChanged();

						if (responseParameter.data.totalCount <= mCollectionAdapter.getCount()) {
							setListNoMore(TAB_FAV);
						} else {
							setListHasMore(TAB_FAV);
						}
					} else {
						pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
						setListHasMore(TAB_FAV);
					}
					loadImage();
				}
			});
	}

	/**
	 * Background tabs keep their outcome here, and setCurrentAdapter renders it when that tab is
	 * shown.
	 */
	private void updateListState(int index, int state) {
		mListStates[index] = state;
		if (mCurrentIndex == index) {
			setListState(state, index);
		}
	}

	/**
	 * Clears the load-more footer first, so only STATE_LOAD_MORE ends with it attached. NO_MORE
	 * and HAS_MORE draw the same way.
	 */
	private void setListState(int state, int index) {
		clearState();
		switch (state) {
			case STATE_UNINITIALIZED:
				// This reloads the tab named by mCurrentIndex. It then re-enters this method
				// through setListRefreshing with STATE_REFRESHING.
				refreshTop();
				break;
			case STATE_REFRESHING:
				setStateRefreshing();
				break;
			case STATE_ERROR:
				setStateError();
				break;
			case STATE_EMPTY:
				setStateEmpty(index);
				break;
			case STATE_NO_MORE:
				setStateNone();
				break;
			case STATE_HAS_MORE:
				setStateNone();
				break;
			case STATE_LOAD_MORE:
				setStateLoadMore();
				break;
		}
	}

	/**
	 * 恢复状态
	 */
	private void clearState() {
		mAddMoreLoading.setVisibility(View.GONE);
		// Removing it from the list view as well as hiding it stops the footer from being added
		// twice by later setStateLoadMore calls.
		mListView.getRefreshableView().removeFooterView(mAddMoreLoading);
	}

	/**
	 * 设置为正在刷新
	 */
	private void setStateRefreshing() {
		// The full-area spinner is set only while the list has no rows. With rows present, the
		// state view is only resized.
		if (mCurrentAdapter.isEmpty()) {
			mStateView.setStateRefreshing();
		}
		resizeStateViewLayout();
	}

	/**
	 * 设置空列表
	 */
	private void setStateEmpty(int index) {
		mStateView.setStateEmpty(index);
		resizeStateViewLayout();
	}

	/**
	 * 设置网络错误
	 */
	private void setStateError() {
		mStateView.setStateError();
		resizeStateViewLayout();
	}

	/**
	 * 设置可以刷新
	 */
	private void setStateNone() {
		mStateView.setStateNone();
		resizeStateViewLayout();
	}

	/**
	 * 刷新更多
	 */
	private void setStateLoadMore() {
		mAddMoreLoading.setVisibility(View.VISIBLE);
		// Pairs with clearState, which removes this footer before any other state is drawn.
		mListView.getRefreshableView().addFooterView(mAddMoreLoading);
	}

	/**
	 * Above 7 rows the list is treated as filling the screen, and row measuring is skipped.
	 */
	private static final int MAX_ITEMS = 7;
	/**
	 * Height in dip subtracted from the list height before the rows are taken off.
	 */
	private static final int SCROLL_STATE_VIEW_HEIGHT = 61;

	/**
	 * 重设空状态位置
	 */
	public void resizeStateViewLayout() {
		int totalHeight = 0;

		if (mCurrentAdapter != null && mCurrentAdapter.getCount() > 0) {
			if (mCurrentAdapter.getCount() > MAX_ITEMS) {
				totalHeight = Integer.MAX_VALUE;
			} else {
				for (int i = 0; i < mCurrentAdapter.getCount(); i++) {
					// A null convertView makes the adapter build a new row each time. These rows
					// are only measured and are never attached.
					View listItem = mCurrentAdapter.getView(i, null,
						mListView.getRefreshableView());
					// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports
					// its natural height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				totalHeight += mListView.getRefreshableView().getDividerHeight()
					* (mCurrentAdapter.getCount() - 1);

			}
		}

		int lvHeight = mListView.getHeight();
		// Before the first layout the list reports a height of 0, so screen height minus the
		// status bar is used instead.
		if (lvHeight == 0) {
			lvHeight = DensityUtil.getScreenWidthHeight(mActivity)[1] -
				DensityUtil.getStatusBarHeight(mActivity);
		}

		int validHeight = lvHeight - DensityUtil.dip2px(mActivity,
			SCROLL_STATE_VIEW_HEIGHT);
		validHeight -= totalHeight;
		if (validHeight <= 0) {
			validHeight = 0;
		}

		// The footer is removed first so it is never attached twice. A zero height leaves it
		// removed.
		mListView.getRefreshableView().removeFooterView(mStateView);
		if (validHeight > 0) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams)
				mStateView.getLayoutParams();
			// Layout params are null the first time, before the view has been added to the list.
			if (params == null) {
				params = new AbsListView.LayoutParams(ViewGroup
					.LayoutParams.MATCH_PARENT, validHeight);
			} else {
				params.height = validHeight;
			}
			mStateView.setLayoutParams(params);

			mListView.getRefreshableView().addFooterView(mStateView);
			mStateView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置刷新状态
	 */
	private void setListRefreshing(int index) {
		// Each setList* helper only names a state code for updateListState, which stores it and
		// draws it if that tab is current.
		updateListState(index, STATE_REFRESHING);
	}

	/**
	 * 设置当前列表为空
	 */
	private void setListEmpty(int index) {
		updateListState(index, STATE_EMPTY);
	}

	/**
	 * 设置当前列表某项请求错误
	 */
	private void setListError(int index) {
		updateListState(index, STATE_ERROR);
	}

	/**
	 * 设置当前列表已加入全部内容
	 */
	private void setListNoMore(int index) {
		updateListState(index, STATE_NO_MORE);
	}

	/**
	 * 设置当前列表未加载完全
	 */
	private void setListHasMore(int index) {
		updateListState(index, STATE_HAS_MORE);
	}

	/**
	 * 标记当前列表开始获取更多数据
	 */
	private void setListLoadMore(int index) {
		updateListState(index, STATE_LOAD_MORE);
	}

	@Override
	public void onActionRefresh() {
		refreshTop();
	}

}
