/*
 * Shows the signed-in user's trades in a pull-to-refresh list, as a screen hosted inside the
 * view-control stack. Pulling down calls refreshTop, which starts paging over with a fresh
 * PageInfo and puts the result at the top of the adapter. Pulling up calls refreshBottom, which
 * asks for the next page on the same PageInfo and appends it. After each successful load, the
 * next-page flag of the list returned by the service decides whether pull-up stays enabled.
 * Tapping a row pushes another TradesViewControl onto the stack through startActivity.
 */
package com.taobao.fleamarket.activity.person.viewcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.TradeInfoListAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseListInterface;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;

public class TradesViewControl extends ViewControl {
    private PullToRefreshListView mListView;
    private TradeInfoListAdapter mAdapter;
    private BaseListInterface<TradeInfo> tradeInfoList;
    private PageInfo mPageInfo;

    public TradesViewControl(Context context, ViewControlTree viewControlTree, Intent intent) {
        super(context, viewControlTree, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_list_view);
        // findViewById only works once setContentView has run, so the layout must be set first.
        mListView = (PullToRefreshListView)findViewById(android.R.id.list);
        mAdapter = new TradeInfoListAdapter(getContext(), this) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a newly created row gets a click listener, so recycled rows keep the one
                // they already carry.
                if(convertView==null){
                    convertView = super.getView(position, convertView, parent);
                    //设置监听
                    convertView.setOnClickListener(new View.OnClickListener() {
                        private String URL_TAOBAO_DOMAIN = "10.235.144.38";

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // startActivity builds the control from this class through its
                            // (Context, ViewControlTree, Intent) constructor, so the extra must
                            // name a ViewControl subclass with that constructor.
                            intent.putExtra("view_control_class", TradesViewControl.class);
                            TradesViewControl.this.startActivity(intent);
                        }
                    });
                }
                return super.getView(position, convertView, parent);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTop();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshBottom();
            }
        });
        // Opens in the refreshing state. mPageInfo is created only in refreshTop, so refreshBottom
        // depends on a pull-down refresh having run first.
        mListView.setRefreshing(true);
    }

    /**
     * Replaces mPageInfo with a new one, so paging restarts at its default page. The loaded page
     * is then added at the top.
     */
    private void refreshTop(){
        UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        mPageInfo = new PageInfo();
        // tradeInfoList is assigned from the return value of tradesGet but read inside the
        // callback, so the callback must run after tradesGet has returned.
        tradeInfoList = UserInfoService.getInstance().tradesGet(userLoginInfo.getTopSession(), userLoginInfo.getSid(), mPageInfo, new BaseUiCallBack<BaseTopList<TradeInfo>>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                BaseTopList<TradeInfo> itemList = (BaseTopList) baseInfo;
                mAdapter.addItemTop(itemList.getList());
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                // With no next page the list allows only pull-down, which turns off loading more.
                // Otherwise both directions stay enabled.
                if(!tradeInfoList.isNextPage()){
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                Toast.makeText(getContext(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

    private void refreshBottom(){
        UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // The page number goes up before the request, e.g. page 1 becomes 2. The same PageInfo is
        // passed on, and it is set back if the request fails.
        final PageInfo pageInfo = mPageInfo;
        pageInfo.setPageNumber(pageInfo.getPageNumber().intValue() + 1);
        // This reassigns tradeInfoList just as refreshTop does, so the next-page check in the
        // callback reads the list from this request.
        tradeInfoList = UserInfoService.getInstance().tradesGet(userLoginInfo.getTopSession(),userLoginInfo.getSid(),pageInfo,new BaseUiCallBack<BaseTopList<TradeInfo>>(){
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                BaseTopList<TradeInfo> itemList = (BaseTopList)baseInfo;
                // Appends the page after the rows already loaded.
                mAdapter.addItemLast(itemList.getList());
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                if(!tradeInfoList.isNextPage()){
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                pageInfo.setPageNumber(pageInfo.getPageNumber().intValue() - 1);
                Toast.makeText(getContext(),baseInfo.getMsg(),Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

}
