/*
 * Lists off-shelf items in a pull-to-refresh list, loading them page by page through
 * PersonInfoService.getOffShelfItem and switching a page-state view between loading, empty, error
 * and normal content. loadData restarts from a fresh PageInfo, while loadMore advances the same
 * object; both callbacks compare totalCount with the adapter's count to decide whether the list
 * offers another page. Two NotificationCenter observers drop an item from the list when an
 * ITEM_DELETE or POST_SUCCESS notification names its item_id, and a repost also sets a result for
 * the activity that started this one. Image loading is deferred through a Handler and runs 200 ms
 * after list changes and scroll stops.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.SellingAdapter;
import com.taobao.fleamarket.activity.person.datamanager.person.IPersonService;
import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下架的宝贝
 */
@XContentView(R.layout.off_shelf_item_list)
public class OffShelfItemActivity extends BaseActivity{
    public static final String HAS_EDIT = "hasEdit";
    public static final String ITEM_ID = "item_id";
    /**
     * Result code 0x0100 (256) passed to setResult after an item here has been reposted; the data
     * carries HAS_EDIT and ITEM_ID.
     */
    public static int OFF_SHELL_RESULT_CODE = 0x0100;
    /**
     * Request code 0x1000 (4096) that startActivity passes to startActivityForResult, so the
     * caller can match the result in onActivityResult.
     */
    public static int OFF_SHELL_REQUEST_CODE = 0x1000;
    @XView(R.id.page_state)
    private CommonPageStateView mPageStateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    
    /**
     * Created in initList as the list's only data source; deleteItem and both load callbacks
     * change its contents.
     */
    private SellingAdapter mSellingAdapter;
    /**
     * Paging state of the current list: loadData replaces it on every full reload, and loadMore
     * advances it in place.
     */
    private PageInfo mPageInfo;
    

    /**
     * Handles returned by addObserver, kept so onDestroy can unregister both receivers.
     */
    private Observer itemDeleteObserver;
    private Observer itemRepostSuccessObserver;
    
    
    /**
     * Starts the screen for a result, so the caller receives OFF_SHELL_RESULT_CODE after a repost.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, OffShelfItemActivity.class);
        context.startActivityForResult(intent, OFF_SHELL_REQUEST_CODE);
    }
    
    @Override
    public void parseSchemeIntent(Intent intent) {
        
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @XView fields before initList touches them; the list is wired and the adapter
        // created before loadData, whose callback and setListRefreshing use the adapter.
        XUtil.injectActivity(this);
        
        initList();
        loadData();
        initObserver();
    }  
    
    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the title bar is looked up and given this activity as its click handler,
        // and a deferred image load is queued.
        initActionBar();
        
        loadImage();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both observers so notifications stop reaching a destroyed activity, and
        // drops pending image-load messages so the Handler no longer touches the list.
        NotificationCenter.defaultCenter().removeObserver(itemDeleteObserver);
        NotificationCenter.defaultCenter().removeObserver(itemRepostSuccessObserver);
        mLoadImageHandler.removeCallbacksAndMessages(null);
    }
    
    public void initActionBar() {
        FishTitleBar titleBar = (FishTitleBar)findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
    }
    
    /**
     * 注册观察者
     */
    private void initObserver() {
        itemDeleteObserver = NotificationCenter.defaultCenter().addObserver("ITEM_DELETE", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                deleteItem(notification);
            }
        });
        //发布成功删除
        itemRepostSuccessObserver = NotificationCenter.defaultCenter().addObserver("POST_SUCCESS", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                // Removes the reposted item first; then, when the notification carries an item_id,
                // records a result with HAS_EDIT true and that id. The result is delivered only
                // when this activity finishes, and a later repost overwrites it.
                deleteItem(notification);
                if(notification != null && notification.userInfo().get(ITEM_ID) != null){
                    String itemId = notification.userInfo().get(ITEM_ID).toString();
                    Intent data = new Intent();
                    data.putExtra(HAS_EDIT, true);
                    data.putExtra(ITEM_ID, itemId);
                    setResult(OFF_SHELL_RESULT_CODE, data);
                }
            }
        });
    }
    /**
     * 删除或者发布
     * @param notification
     */
    private void deleteItem(Notification notification){
        // Ignores notifications without an item_id, and any that arrive before initList has
        // created the adapter.
        if(notification == null || notification.userInfo().get(ITEM_ID) == null || mSellingAdapter == null){
            return;
        }
        // Works on a copy of the adapter's list, so the adapter is touched only when a match is
        // found. Example: items with ids A, B and C plus a notification for B leave A and C, which
        // are passed back through addItemTop.
        List<ItemInfo> list = new ArrayList<ItemInfo>(mSellingAdapter.getList());
        String itemId = notification.userInfo().get(ITEM_ID).toString();
        boolean isChanged = false;
        for(int i = 0;i < list.size();i++){
            ItemInfo info = list.get(i);
            // Compares the id as a string against info.id; an item with a null id never matches,
            // and only the first match is removed.
            if(itemId.equals(info.id)){
                list.remove(i);
                isChanged = true;
                break;
            }
        }
        if(isChanged){
            mSellingAdapter.addItemTop(list);
            mSellingAdapter.notifyDataSetChanged();
            loadImage();
        }
    }
    
    private void initList() {
        mSellingAdapter = new SellingAdapter(this);
        // onNextPage drives paging through loadMore and a scroll stop queues image loading;
        // pull-to-refresh and the page-state retry action both restart from page one through
        // loadData.
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            
            @Override
            public void onScrollTooLong(boolean isLongScroll) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
            
            @Override
            public void onNextPage() {
                loadMore();
            }
            
            @Override
            public void onListScrollStopped() {
                loadImage();
            }
        });
        mPullRefreshView.listener(new OnRefreshListener() {

            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        mListView.setAdapter(mSellingAdapter);
        mPageStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            
            @Override
            public void onActionRefresh() {
                loadData();
            }
        });
    }
    
    /**加载下架宝贝*/
    private void loadData() {
        // A fresh PageInfo restarts paging, so a rollback by an earlier loadMore request lands on
        // the old object, not this one.
        mPageInfo = new PageInfo();
        PersonInfoService.getOffShelfItem(mPageInfo, new CallBack<IPersonService.PersonItemResponse>(this) {
            
            @Override
            public void callBack(IPersonService.PersonItemResponse responseParameter) {
                mPullRefreshView.onRefreshComplete();
                // On success, the list offers another page only while totalCount exceeds the
                // adapter's count: totalCount 25 with 20 loaded items keeps has-more, and 20 of 20
                // stops paging. An empty or missing item list shows the empty page. A failure
                // shows the error page only if the adapter is still empty, and shows a toast
                // either way.
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        List<ItemInfo> list = responseParameter.data.items;
                        mSellingAdapter.addItemTop(list);
                        mSellingAdapter.notifyDataSetChanged();
                        if (responseParameter.data.items.size() > 0) {
                            if(responseParameter.data.totalCount > mSellingAdapter.getCount())
                                setListHasMore();
                            else 
                                setListNoMore();
                        }else{
                            setListEmpty();
                        }   
                    }else{
                        setListEmpty();
                    }            
                }else {
                    setListError(responseParameter.getMsg());
                }
                loadImage();
            }
        });
        // Runs after the request is issued; the loading page appears only when the adapter holds
        // nothing yet, so a pull-to-refresh over an existing list keeps that list visible.
        setListRefreshing();
    }
    
    /**加载更多下架宝贝*/
    private void loadMore() {
        // Keeps the PageInfo that this request advances, so a failure steps back that same object
        // even if loadData has replaced mPageInfo in the meantime. Example: page 1 becomes 2 here,
        // and a failed response returns it to 1.
        final PageInfo pageInfo = mPageInfo;
        mPageInfo.setPageNumber(mPageInfo.getPageNumber()+1);
        PersonInfoService.getOffShelfItem(mPageInfo, new CallBack<IPersonService.PersonItemResponse>(this) {
            
            @Override
            public void callBack(IPersonService.PersonItemResponse responseParameter) {
                // Ends the list's next-page loading state before the outcome is handled.
                mListView.requestNextPageComplete();
                // A failed response or missing data or items steps the page number back and leaves
                // the list in the has-more state, so the next scroll retries the same page.
                if(responseParameter.getWhat() == ResponseParameter.OK && responseParameter.data != null && responseParameter.data.items != null){
                    List<ItemInfo> list = responseParameter.data.items;
                    mSellingAdapter.addItemLast(list);
                    mSellingAdapter.notifyDataSetChanged();
                    // Paging stops once the adapter holds at least totalCount items.
                    if (responseParameter.data.totalCount <= (mSellingAdapter.getCount()))
                        setListNoMore();
                    else 
                        setListHasMore();
                }else {
                    pageInfo.setPageNumber(pageInfo.getPageNumber()-1);
                    setListHasMore();
                }
            }
        });
    }
    
    /**
     * Returns the page-state view to normal content; both has-more setters call it, while
     * setListEmpty and setListError do not.
     */
    private void clearState() {
        mPageStateView.setPageCorrect();
    }
    
    private void setListHasMore() {
        clearState();
        mListView.hasMore(true);
    }
    
    private void setListNoMore() {
        clearState();
        mListView.hasMore(false);
    }
    
    private void setListEmpty() {
        mPageStateView.setPageEmpty();
    }
    
    private void setListError(String msg) {
        // On failure, already loaded items stay visible and the full error page appears only when
        // nothing is shown; the message is toasted either way.
        if(mSellingAdapter.isEmpty())
            mPageStateView.setPageError();
        Toast.showText(this, msg);
    }
    
    private void setListRefreshing(){
        if(mSellingAdapter.isEmpty())
            mPageStateView.setPageLoading();
    }
    

    /**
     * Built in a field initializer, so handleMessage runs on the thread that constructs the
     * activity, the main thread, where the adapter may touch list views.
     */
    private Handler mLoadImageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSellingAdapter.loadImage(mListView);
        }
    };
    
    /**
     * 具体加载界面化的内容
     */
    public void loadImage() {
        // Each call queues its own message for 200 ms later; calls are not merged, so several
        // calls in a row each trigger an adapter image load.
        mLoadImageHandler.sendEmptyMessageDelayed(0, 200);
    }
}
