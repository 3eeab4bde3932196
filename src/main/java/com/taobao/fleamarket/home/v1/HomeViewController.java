package com.taobao.fleamarket.home.v1;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;

import java.util.Map;

/**
 * The v1 home screen's views and its feed: a pull-to-refresh card list under the action bar, a
 * page state over it, and a footer shown while the next page loads. HomeDataLoader fills it.
 */
public class HomeViewController implements OnRefreshListener, CardAdapter.CardAdapterListener {
    public final HomeRequestParameter requestParameter = new HomeRequestParameter();
    public CardAdapter adapter;
    public ListView listView;
    public CommonPageStateView pageStateView;
    public HomePullToRefreshView refreshView;
    public ActionBar actionBar;

    private final Context context;
    private HomeDataLoader dataLoader;
    private View backLayer;

    public HomeViewController(Context context) {
        this.context = context;
    }

    public void bindViews(HomeFragment fragment, View rootView) {
        actionBar = (ActionBar) rootView.findViewById(R.id.action_bar);
        refreshView = (HomePullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        pageStateView = (CommonPageStateView) rootView.findViewById(R.id.page_state_view);
        refreshView.listener(this);
        backLayer = View.inflate(context, R.layout.home_v1_load_more, null);
        listView.addFooterView(backLayer, null, false);
        backLayer.setVisibility(View.GONE);
        adapter = new CardAdapter(context);
        adapter.setCardAdapterListener(this);
        listView.setAdapter(adapter);
        dataLoader = new HomeDataLoader((Activity) fragment.getActivity());
        dataLoader.viewController = this;
    }

    public void loadData() {
        dataLoader.newResponseParameter();
    }

    @Override
    public void onRefreshStarted() {
        loadData();
    }

    @Override
    public void convertViewPosition(int position) {
        // The last card is being shown: ask for the next page.
        if (position >= adapter.getCount() - 1) {
            dataLoader.checkLoadMore();
        }
    }

    public HomeBackLayerIndicator getBackLayerIndicator() {
        return refreshView.getHomeBackLayerIndicator();
    }

    public void setBackLayerVisible(boolean visible) {
        backLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 0: a page was applied; 1: a next-page request failed.
     */
    public void setRefreshState(int state) {
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
        if (state == 0) {
            if (adapter.getCount() > 0) {
                pageStateView.setPageCorrect();
            } else {
                pageStateView.setPageEmpty();
            }
        } else {
            setBackLayerVisible(false);
        }
    }

    public void showError(String code, String msg) {
        if (adapter.getCount() <= 0) {
            pageStateView.setPageError(msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * After a page is in: the load-more footer stays only while the answer says another page
     * follows ("nextPage" is the string "true", as the loader reads it).
     */
    public void applyExtraData(Map data) {
        setBackLayerVisible(data != null && "true".equals(data.get("nextPage")));
    }
}
