/*
 * Shows the signed-in user's favorited items in a pull-to-refresh list. Pulling down calls
 * refreshTop, which starts a fresh PageInfo and loads the first page. Pulling up calls
 * refreshBottom, which advances that same PageInfo by one page and appends the result. Both
 * requests use the session id from the cached login info, and after each success they switch the
 * list between pull-down-only and both directions, depending on whether another page exists.
 * Tapping a row, or the adapter's startFragment callback, opens the item detail control through an
 * Intent carrying the item id.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.home.ItemsListViewAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;

public class FavControl extends BaseControl {

    private PullToRefreshListView mListView;
    private FavAdapter mAdapter;
    /**
     * Holds the list object returned by the latest getSubscribeList call; the success callbacks
     * read isNextPage from this field, not from their own argument.
     */
    private BaseList<ItemInfo> itemInfoList;

    /**
     * Paging cursor shared by both refresh paths: refreshTop replaces it and refreshBottom bumps
     * its page number, so refreshBottom needs refreshTop to have run first.
     */
    private PageInfo mPageInfo;

    public FavControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_list_view);
        findViewById(R.id.ln_bg).setBackgroundColor(Color.WHITE);

        mListView = (PullToRefreshListView) findViewById(android.R.id.list);
        // The adapter gets a callback object that routes its navigation back through this control;
        // the false argument is passed as the adapter's isAnimation flag.
        mAdapter = new FavAdapter(new ItemsListViewAdapter.ItemsListViewAdapterInterface() {
            @Override
            public void startActivity(Intent intent) {
                FavControl.this.startActivity(intent);
            }

            @Override
            public void startFragment(String itemId, Integer zaned, boolean isImg, String itemImgUrl) {
                // Only the item id is forwarded; zaned, isImg and itemImgUrl are not put into the
                // Intent. The unqualified startActivity below resolves to the callback's own
                // method above, which forwards to the control.
                Intent mIntent = new Intent();
                mIntent.putExtra("control_type",BaseActivity.ControlType.ItemDetailControl);
                mIntent.putExtra("item_id",itemId);
                mIntent.putExtra("title","商品详情");
                startActivity(mIntent);
            }

            @Override
            public Activity getActivity() {
                return FavControl.this.getActivity();
            }

            @Override
            public BaseFragmentActivity getBaseFragmentActivity() {
                return null;
            }
        },false);

        // The empty-state row is added as a footer before setAdapter, because ListView on older
        // Android versions only accepts footers added before an adapter is set; refreshTop later
        // toggles its visibility and sets its text.
        mListView.getRefreshableView().addFooterView(LayoutInflater.from(mListView.getContext()).inflate(R.layout.empty_item, null, false));
        mListView.setAdapter(mAdapter);

        // OnRefreshListener2 separates the two gestures, so pull-down reloads from the first page
        // and pull-up loads the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	refreshTop();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	refreshBottom();
            }
        });
        // Starts the list in its refreshing state right after setup; data is loaded only by
        // refreshTop and refreshBottom, which are called from the listener above.
        mListView.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void refreshTop() {
        // A new PageInfo discards the page position reached by earlier pull-ups, so this request
        // targets the first page as PageInfo defines it.
        mPageInfo = new PageInfo();
        itemInfoList = UserInfoService.getInstance().getSubscribeList(ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(),mPageInfo,new BaseUiCallBack<BaseList<ItemInfo>>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                mListView.onRefreshComplete();
                BaseList<ItemInfo> itemList = (BaseList<ItemInfo>) baseInfo;
                if (itemList.size() > 0) {
                    for(ItemInfo itemInfo:itemList.getList()){
                        // Every item in this list is marked as followed before it reaches the
                        // adapter.
                        itemInfo.itemAttach.isFollow = true;
                    }
                    mAdapter.addItemTop(itemList.getList());
                    mAdapter.notifyDataSetChanged();
                    // With no further page the mode drops to PULL_FROM_START, which disables
                    // pull-up so refreshBottom cannot fire; otherwise both gestures stay active.
                    if (!itemInfoList.isNextPage()) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    ((ListView) mListView.getRefreshableView()).findViewById(R.id.ln_empty_item).setVisibility(View.GONE);
                }else{
                    // An empty result clears any rows left from an earlier load and reveals the
                    // empty-state footer.
                    mAdapter.clearData();
                    ((ListView) mListView.getRefreshableView()).findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
                }
                ((TextView) (((ListView) mListView.getRefreshableView()).findViewById(R.id.tv_empty_item))).setText("亲，你还没有收藏宝贝哦!");

            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                // On failure the empty-state row appears only when nothing is displayed yet, so an
                // earlier successful list stays visible behind the toast.
                if (mAdapter.getCount() < 1) {
                    ((ListView) mListView.getRefreshableView()).findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
                    ((TextView) (((ListView) mListView.getRefreshableView()).findViewById(R.id.tv_empty_item))).setText("亲，你还没有收藏宝贝哦!");
                }
                Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

    private void refreshBottom() {
        // The page number is advanced before the request is sent; if the call fails, onFailed
        // rolls it back.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        itemInfoList = UserInfoService.getInstance().getSubscribeList(ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(), mPageInfo, new BaseUiCallBack<BaseList<ItemInfo>>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                BaseList<ItemInfo> itemList = (BaseList<ItemInfo>) baseInfo;
                for(ItemInfo itemInfo:itemList.getList()){
                    itemInfo.itemAttach.isFollow = true;
                }
                // Unlike refreshTop there is no size check here, so an empty page still reaches
                // addItemLast and notifyDataSetChanged.
                mAdapter.addItemLast(itemList.getList());
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                if (!itemInfoList.isNextPage()) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                // Undoes the increment so the next pull-up asks for the same page again; for
                // example, a failed request for page 3 leaves the cursor at page 2.
                mPageInfo.setPageNumber(mPageInfo.getPageNumber() - 1);
                Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Adds a row click handler and hides the collect text on top of the base item rows.
     */
    public class FavAdapter extends ItemsListViewAdapter {

        public FavAdapter(ItemsListViewAdapterInterface itemsListViewAdapterInterface, boolean isAnimation) {
            super(itemsListViewAdapterInterface,isAnimation);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = null;
            // The click listener and the hidden item_collect_txt are set up only when a new row
            // view is created; recycled views keep both, and super.getView rebinds their content.
            if(convertView == null){
                retView = super.getView(position,convertView,parent);
                retView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read as the base adapter's ViewHolder, whose data supplies
                        // the item id for the detail Intent.
                        ViewHolder vh = (ViewHolder)v.getTag();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("control_type",BaseActivity.ControlType.ItemDetailControl);
                        mIntent.putExtra("item_id",vh.getData().itemId);
                        mIntent.putExtra("title","商品详情");
                        FavControl.this.startActivity(mIntent);
                    }
                });
                retView.findViewById(R.id.item_collect_txt).setVisibility(View.GONE);
            }else{
                retView = super.getView(position, convertView, parent);
            }
            return retView;
        }
    }

}
