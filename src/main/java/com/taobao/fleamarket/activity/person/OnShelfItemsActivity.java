/*
 * Lists selling items fetched page by page from PersonInfoService in a pull-to-refresh list, and
 * shares the user's page from the title bar's right button. onCreate injects the views, wires the
 * list and bar, starts the first load and subscribes to "ITEM_DELETE" notifications. loadData
 * starts over with a fresh PageInfo, while loadMore moves the same object one page ahead. Both
 * callbacks fill the shared SellingAdapter, then set the state view and the list's has-more flag.
 * Image loading is deferred through a handler that scroll stops, loads and deletions all trigger,
 * and onDestroy removes the observer and clears that handler.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.adapter.SellingAdapter;
import com.taobao.fleamarket.activity.person.datamanager.person.IPersonService;
import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.EmptyItemInfo;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

@PageName("OnSale")
@PageType("feeds")
@XContentView(R.layout.simple_list)
public class OnShelfItemsActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    @Override
    public void parseSchemeIntent(Intent intent) {
        // nothing to do
    }
    @XView(R.id.list_view)
    private FishListView mListView;

    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;

    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    /**
     * Base share address that shareAction extends with "&userid=" and "&usernick=", so it must
     * already carry a query string.
     */
    private String personUrl = "http://www.market.example/2shou/appRedirect.html?page=sellerlist";

    private String mShareContent;
    private String mShareUrl;
    private PageInfo mPageInfo;
    private SellingAdapter mAdapter;

    private static final String INTENT_SHARE_CONTENT = "intent_share_content";

    private static final String INTENT_SHARE_URL = "intent_share_url";

    /**
     * A null context is ignored without error; onCreate reads the two extras back.
     */
    public static void startActivity(Context context, String shareContent,  String shareUrl){
        if(context != null) {
            Intent intent = new Intent(context, OnShelfItemsActivity.class);
            intent.putExtra(INTENT_SHARE_CONTENT, shareContent);
            intent.putExtra(INTENT_SHARE_URL, shareUrl);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before initView, so the feature is set ahead of the view injection step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShareContent = IntentUtils.getStringExtra(getIntent(), INTENT_SHARE_CONTENT);
        mShareUrl  = IntentUtils.getStringExtra(getIntent(), INTENT_SHARE_URL);
        // initView must come before loadData, because the load callbacks and setListRefreshing use
        // the injected views and the adapter created in initListView.
        initView();
        loadData();
        initObserver();
    }

    private void initView() {
        // Fills the @XView fields; the init steps after it dereference those fields, so it has to
        // run first.
        XUtil.injectActivity(this);
        initStateView();
        initListView();
        initActionBar();
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        mPullRefreshView.listener(new OnRefreshListener() {

            @Override
            public void onRefreshStarted() {
                // A pull reloads from the first page through loadData rather than fetching the
                // next page.
                loadData();
            }
        });
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new SellingAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener(){
            @Override
            public void onListScrollStopped() {
                // Images are requested only when scrolling stops, through the delayed handler, not
                // on every scroll event.
                loadImage();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
            @Override
            public void onNextPage() {
                // Fires when the list reaches its end while has-more is set, and appends the
                // following page.
                loadMore();
            }
            @Override
            public void onScrollTooLong(boolean scrollTooLong) {
            }
        });
    }

    private void initActionBar() {
        mTitleBar.setTitle(getResources().getString(R.string.entry_on_shelf));
        mTitleBar.setBarClickInterface(this);
        mTitleBar.setRightText("分享");
    }

    private void loadData() {
        // A new PageInfo on each call resets paging, so refreshes and retries always begin at the
        // first page.
        mPageInfo = new PageInfo();
        PersonInfoService.getSellingItem(mPageInfo, new CallBack<IPersonService.PersonItemResponse>(this) {
            @Override
            public void callBack(IPersonService.PersonItemResponse responseParameter) {
                // Stops the pull indicator on every response, whether it succeeded or not.
                mPullRefreshView.onRefreshComplete();
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        List<ItemInfo> items = responseParameter.data.items;
                        // With instockCount 3 and 10 items, the adapter receives 11 rows, with an
                        // EmptyItemInfo placeholder first.
                        if (responseParameter.data.instockCount != null && responseParameter.data.instockCount > 0) {
                            List<ItemInfo> _items = new ArrayList<ItemInfo>();
                            _items.add(new EmptyItemInfo());
                            _items.addAll(items);
                            items = _items;
                        }
                        mAdapter.addItemTop(items);
                        mAdapter.notifyDataSetChanged();
                        // Uses the size of the response's own list, so the placeholder is not
                        // counted; an empty reply shows the empty page only when the adapter is
                        // not showing its off-shelf entry.
                        if (responseParameter.data.items.size() <= 0 && !mAdapter.isShowOffShelfEntry()) {
                            setListEmpty();
                        } else if(responseParameter.data.totalCount>mAdapter.getItemCount()){
                            setListHasMore();
                        }else{
                            setListNoMore();
                        }
                    } else {
                        setListEmpty();
                    }
                } else {
                    setListError(responseParameter.getMsg());
                }
                // Runs after every outcome, including errors and empty results.
                loadImage();
            }
        });
        // Called after the request is sent; it shows the loading page only while the adapter is
        // empty, so a refresh keeps existing rows on screen.
        setListRefreshing();
    }

    private void loadMore() {
        // The page number is advanced before the request, and the callback undoes this if nothing
        // comes back.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber()+1);
        // Captures this PageInfo so a rollback hits the object the request used, even if loadData
        // has replaced mPageInfo in the meantime.
        final PageInfo pageInfo = mPageInfo;
        PersonInfoService.getSellingItem(mPageInfo, new CallBack<IPersonService.PersonItemResponse>(this) {
            @Override
            public void callBack(IPersonService.PersonItemResponse responseParameter) {
                mListView.requestNextPageComplete();
                boolean isEmpty = true;
                // Success is judged only by data and items being non-null.
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    List<ItemInfo> items = responseParameter.data.items;
                    isEmpty = false;
                    mAdapter.addItemLast(items);
                    mAdapter.notifyDataSetChanged();
                    // With totalCount 40 and 40 rows in the adapter, paging stops; with 41, it
                    // continues.
                    if(responseParameter.data.totalCount<=mAdapter.getCount()){
                        setListNoMore();
                    }else{
                        setListHasMore();
                    }
                    loadImage();
                }
                if(isEmpty){
                    // Steps the page back and keeps has-more on, so the next scroll to the end
                    // retries the same page.
                    pageInfo.setPageNumber(pageInfo.getPageNumber()-1);
                    setListHasMore();
                }
            }
        });
    }

    @Override
    public void onActionRefresh() {
        loadData();
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty();
    }

    private void setListError(String error) {
        // The error page only replaces an empty list; when rows are shown, the toast alone reports
        // the error.
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        Toast.showText(this, error);
    }

    private void setListRefreshing() {
        if (mAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    @Override
    public void onDestroy() {
        if (mItemDeleteObserver != null) {
            NotificationCenter.defaultCenter().removeObserver(mItemDeleteObserver);
        }
        // Drops pending delayed image loads so none of them reaches the adapter after destruction.
        mLoadImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so handleMessage runs
     * the adapter's image loading on that thread.
     */
    private Handler mLoadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.loadImage(mListView);
        }
    };

    @Override
    public void onBarRightClick(){
        shareAction();
    }

    private void shareAction(){
        ShareParam shareParam = new ShareParam();
        String nick = UserLoginInfo.getInstance().getNick();
        shareParam.setText(nick+"的个人主页");
        shareParam.setTitle("在闲鱼卖闲置好开心，快来看看我的主页吧！");
        // The nick is URL-encoded and the user id is not; a nick "a b" becomes "a%20b".
        String shareUrl = personUrl + "&userid=" + UserLoginInfo.getInstance().getUserId()+"&usernick="+Uri.encode(UserLoginInfo.getInstance().getNick());
        shareParam.setUrl(shareUrl);
        TBS.Adv.ctrlClicked(CT.Button, "Sharing", "NickName="+nick);
        ShareSDK.getInstance(this, "mypage", UserLoginInfo.getInstance().getUserId(), shareParam).show();
    }

    public void loadImage() {
        // Each call queues a separate message 500 ms out, so calls in quick succession each cause
        // a load.
        mLoadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    private Observer mItemDeleteObserver;

    private void initObserver() {
        // The returned Observer is kept so onDestroy can unregister it.
        mItemDeleteObserver = NotificationCenter.defaultCenter().addObserver("ITEM_DELETE", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                if (mAdapter != null) {
                    // Works on a copy, which goes back to the adapter only if an item was removed.
                    List<ItemInfo> itemInfoList = new ArrayList<ItemInfo>(mAdapter.getList());
                    // The notification's "item_id" value is turned into a string and compared with
                    // ItemInfo.id.
                    String itemId = notification.userInfo().get("item_id").toString();
                    if (itemInfoList != null) {
                        boolean isChanged = false;
                        for (int i = 0; i < itemInfoList.size(); i++) {
                            ItemInfo itemInfo = itemInfoList.get(i);
                            if (itemId.equals(itemInfo.id)) {
                                itemInfoList.remove(i);
                                isChanged = true;
                                // Only the first matching item is removed.
                                break;
                            }
                        }
                        if (isChanged) {
                            mAdapter.addItemTop(itemInfoList);
                            mAdapter.notifyDataSetChanged();
                            loadImage();
                        }
                    }
                }
            }
        });
    }
}
