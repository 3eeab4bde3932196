/*
 * Shows a home list that supports pull-to-refresh and load-more, fed page by page from
 * HomeService. loadData requests page current_page and passes its flag to addItems, which puts the
 * results at the top (0) or the bottom (1) of the adapter and stops the list indicators. isLoading
 * stops a second request from starting while one is pending; that caller only has its indicator
 * stopped. On view creation, a cache read under SAVE_HOME_DATA is started, and if it succeeds its
 * data is appended. Then a refresh from page 1 is started.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.HomeListViewAdapter;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.HomeService;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.ui.listview.XListView;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;// 列表
	private HomeListViewAdapter mAdapter;// 适配器

	private PageInfo pageInfo = new PageInfo();// 分页对象
	/**
	 * Next page number to request; loadData copies it into pageInfo and then increments it.
	 */
	private int current_page = 1;
	/**
	 * True from the start of a request until its callback runs.
	 */
	private boolean isLoading = false;

	private HomeService homeService = new HomeService();// 数据请求

	public static final String GROUP_NAME = "home";
	public static final String SAVE_HOME_DATA = "home.data";

	public HomeFragment() {
		super("HomeFragment", GROUP_NAME);
	}

	/**
	 * 页面加载
	 */
	void reFreshView() {
		listView.setPullLoadEnable(true);
		// Not reset while a request is pending, so an in-flight load-more keeps its page sequence.
		if (!isLoading) {
			current_page = 1;
		}
		loadData(0);
	}

	/**
	 * 加载更多
	 */
	void addItems() {
		loadData(1);
	}

	/**
	 * 页面数据加载
	 * 
	 * @param flag
	 *            0:顶部添加，1:尾部添加
	 */
	public void loadData(final int flag) {
		if (listView != null) {
			listView.changeEmpty(true);
		}
		// 同步问题。下拉刷新和上拉更多存在冲突。
		if (isLoading) {// 如果已经执行，不进行第二次操作
			// The duplicate request ends at once: addItems with a null bean only stops the
			// indicators and sets a fixed refresh-time label.
			addItems(null, flag);
		} else {// 发起请求
			isLoading = true;
			CallBack callBack = new CallBack() {

				@Override
				public void callBack(ResponseParameter responseObject) {
					// Cleared before the result is handled, so a new pull can start even when the
					// response was an error.
					isLoading = false;
					if (listView != null) {
						listView.changeEmpty(false);
					}
					if (responseObject.getCode() == 200) {
						HomeService.HomeResponse resp = (HomeService.HomeResponse) responseObject;
						HomeItemBean homeItemBean = resp.data;
						addItems(homeItemBean, flag);
						// Load-more stays enabled only while the response's nextPage flag is true.
						listView.setPullLoadEnable(homeItemBean.nextPage);
					} else {
						// A failure stops the indicators without changing the refresh time.
						// A failed load-more steps current_page back so the same page is requested again.
						if (flag == 1) {
							current_page--;
						}
						onLoad(null);
						ActivityUtil.show(getBaseFragmentActivity().mActivity,
								responseObject.getMsg());
					}
				}
			};
			// Example: a refresh requests page 1 and leaves current_page at 2, so the next
			// load-more asks for page 2 and leaves it at 3.
			pageInfo.setPageNumber(current_page);
			current_page++;
			// 请求首页数据
			homeService.getHomeData(pageInfo, callBack);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.home, container, false);

		// 标题
		TopNaviBar titleMenu = (TopNaviBar) rootView
				.findViewById(R.id.title_menu);// 获取ActionBar
		View titleName = titleMenu.findViewById(R.id.title_name);
		titleName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title scrolls the list back to the first row.
				if (listView != null)
					listView.setSelection(0);
			}
		});

		// 获取表
		listView = (XListView) rootView.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		// 创建适配器
		mAdapter = new HomeListViewAdapter(getBaseFragmentActivity());
		listView.setXListViewListener(this);
		listView.setAdapter(mAdapter);

		// 数据为空时
		View nullView = rootView.findViewById(R.id.list_view_null);
		nullView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reFreshView();
			}
		});
		// The tappable empty view retries with a full refresh.
		listView.setEmptyView(nullView);

		// 读取本地缓存数据
		new ReadCacheData() {

			@Override
			public void action(boolean success, Object value) {
				// Cached data is appended with flag 1 only when the read succeeded. A failed read
				// is ignored, and the refresh below still runs.
				if (success) action(value);
			}

			public boolean action(Object obj) {
				HomeItemBean homeItemBean = (HomeItemBean) obj;
				addItems(homeItemBean, 1);
				return true;
			}
		}.readData(SAVE_HOME_DATA);

		reFreshView();

		return rootView;
	}

	/**
	 * 加载完毕后状态初始化
	 */
	private void onLoad(String date) {
		// Both indicators are stopped because either kind of load may have led here.
		listView.stopRefresh();
		listView.stopLoadMore();
		if (date != null)
			listView.setRefreshTime(date);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Records a click statistic, then reloads from page 1.
		TBS.Page.ctrlClicked(CT.Button, "首页上拉刷新");
		reFreshView();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		TBS.Page.ctrlClicked(CT.Button, "首页下拉刷新");
		addItems();
	}

	/**
	 * 加载数据
	 * 
	 * @param homeItemBean
	 *            加载数据
	 * @param flag
	 *            0:顶部添加，1:尾部添加
	 */
	protected void addItems(HomeItemBean homeItemBean, int flag) {
		// loadData passes null when a request is already running, so only the indicators are
		// reset.
		if (homeItemBean == null) {
			onLoad("刚刚");
		} else {
			// The server time from the response becomes the list's refresh-time text.
			onLoad(homeItemBean.serverTime);
			if (flag == 0) {
				mAdapter.addItemTop(homeItemBean);
				mAdapter.notifyDataSetChanged();
			} else if (flag == 1) {
				mAdapter.addItemLast(homeItemBean);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
