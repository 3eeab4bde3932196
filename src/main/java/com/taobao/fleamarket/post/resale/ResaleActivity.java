/*
 * Lists the user's orders to pick one for resale, paging through IItemSearchService.getMyOrder.
 * For a logged-in user, a cached page saved under the user id is shown first. Then either a
 * refresh from page 1 or, when the app info holds a saved page above 1, a load of that page.
 * loadData is the single request path: isLoading gates it, and current_page is saved to the app
 * info and advanced after each request. Responses reach addItems(bean, flag), where flag 1 inserts
 * at the top and 0 appends. Search, pull-to-refresh and the state view's retry all call
 * reFreshView.
 */
package com.taobao.fleamarket.post.resale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.post.bean.MyOrderBean;
import com.taobao.fleamarket.post.bean.MyOrderRequestParameter;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.post.util.PostController;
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
 * 转卖页面。
 */
@PageName(value = "Release")
@NeedLogin
@XContentView(R.layout.post_resale_order)
public class ResaleActivity extends BaseActivity {
    /**
     * Extra key holding an Intent, set by parseSchemeIntent for jump links or passed in by
     * startActivity(Context, Intent).
     */
    public static final String TARGET_INTENT = "target_intent";
    /**
     * Cache key suffix, prefixed with the user id and an underscore.
     */
    public static final String SAVE_RESALE_DATA ="resale.data";
    @DataManager(ItemSearchServiceImpl.class)
    private IItemSearchService itemSearchService;
    /**
     * Keyword, page number and online total persist here across requests; it is created in
     * initView.
     */
    private MyOrderRequestParameter requestParameter;

    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.search_edit)
    private EditText searchEdit;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    private ResaleOrderAdapter mAdapter;
    /**
     * The next page to request, starting at 1 or at the page restored from the app info.
     */
    private int current_page=1;
    /**
     * True from when a request is sent until its callback runs; it blocks overlapping requests.
     */
    private boolean isLoading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XUtil.injectActivity(this);
        if(ApplicationUtil.getFishApplicationInfo()!=null){
            current_page=ApplicationUtil.getFishApplicationInfo().getResaleCurrPage();
        }
        initView();
        ApplicationUtil.getFishApplicationInfo().setShowPublishGuideResale(false);
    }

    public void initActionBar() {
        FishTitleBar newTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        newTitleBar.setBarClickInterface(this);
    }

    private void initView() {
        initActionBar();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result=false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TBSUtil.ctrlClicked(ResaleActivity.this,"Search");
                    // While a page loads the refresh is dropped, and the keyword is left as it was.
                    if(!isLoading){
                        requestParameter.setKeyword(String.valueOf(v.getText()));
                    }
                    // reFreshView itself returns while a load is in flight, so search during
                    // loading does nothing.
                    reFreshView();
                    result= true;
                }
                return result;
            }
        });
        requestParameter=new MyOrderRequestParameter();
        mAdapter = new ResaleOrderAdapter(this);
        mListView.setAdapter(mAdapter);

        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                reFreshView();
            }
        });

        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onNextPage() {
                addItems();
            }

            @Override
            public void onScrollTooLong(boolean needBackTop) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The cached page is inserted with flag 1 (at the top) before any network reply arrives.
        if (UserLoginInfo.getInstance().isLogin()) {
            new ReadCacheData() {
                @Override
                public void action(boolean isValid, Object data) {
                    if (isValid) {
                        MyOrderBean myOrderBean = (MyOrderBean) data;
                        addItems(myOrderBean, 1);
                    }
                }
            }.readData(UserLoginInfo.getInstance().getUserId() + "_" + SAVE_RESALE_DATA);
        }
        // A restored page above 1 is requested and appended instead of refreshing; e.g. a saved
        // page 3 requests page 3.
        if(current_page>1){
            addItems();
        }else{
            reFreshView();
        }
        mStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                reFreshView();
            }
        });
    }

    /**
     * flag 1 means refresh (top) and 0 means next page (append). While loading, addItems(null,
     * flag) leaves the list unchanged, so the call has no effect.
     */
    private void loadData(final int flag) {
        if(isLoading){
            addItems(null,flag);
        }else {
            isLoading=true;
            //列表为空时，state view 进入加载状态
            if (mAdapter.isEmpty()) {
                mStateView.setPageLoading();
            }
            CallBack<IItemSearchService.MyOrderResponse> callBack = new CallBack<IItemSearchService.MyOrderResponse>(ResaleActivity.this) {
                @Override
                public void callBack(IItemSearchService.MyOrderResponse responseParameter) {
                    // Ends both pull-to-refresh and the footer loader, since either may have
                    // started the request.
                    mPullRefreshView.onRefreshComplete();
                    mListView.requestNextPageComplete();
                    isLoading=false;
                    // Only code "200" counts as success. Otherwise existing items stay, and the
                    // error state shows only on an empty list.
                    if("200".equalsIgnoreCase(responseParameter.getCode())){
                        addItems(responseParameter.data, flag);
                    }else{
                        //列表为空时，state view 进入出错状态
                        if (mAdapter.isEmpty()) {
                            mStateView.setPageError();
                        }
                        Toast.showText(ResaleActivity.this,responseParameter.getMsg());
                    }
                    closeSoftInput();
                }
            };
            // The saved page is the one being requested, so reopening requests it again; e.g.
            // requesting 2 saves 2 and leaves current_page at 3.
            requestParameter.setPageNumber(current_page);
            itemSearchService.getMyOrder(requestParameter,callBack);
            if(ApplicationUtil.getFishApplicationInfo()!=null){
                ApplicationUtil.getFishApplicationInfo().setResaleCurrPage(current_page);
            }
            current_page++;
        }
    }

    void reFreshView(){
        if(isLoading){
            return;
        }
        // -1 resets the online total, which each successful response sets again.
        requestParameter.setOnlineTotal(-1);
        current_page=1;
        loadData(1);
    }

    void addItems(){

        loadData(0);
    }
    protected void addItems(MyOrderBean myOrderBean,int flag){
        if(myOrderBean!=null&&myOrderBean.items!=null){
            requestParameter.setOnlineTotal(myOrderBean.onlineTotal);
            // Flag values other than 0 or 1 add nothing but still update hasMore and the page
            // state.
            if(flag==1){
                mAdapter.addItemTop(myOrderBean.items);
                mAdapter.notifyDataSetChanged();
            }
            else if (flag==0){
                mAdapter.addItemLast(myOrderBean.items);
                mAdapter.notifyDataSetChanged();
            }
            mListView.hasMore(myOrderBean.nextPage);
            // A null bean or null item list skips all of this; the empty state shows only when the
            // adapter has no items after adding.
            if(mAdapter.getCount()>0){
                mStateView.setPageCorrect();
            }
            else{
                //数据为空时，state view进入空页面
                mStateView.setPageEmpty("暂无已买到的宝贝", "+动手发布一个", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostController.startActivity(ResaleActivity.this);
                    }
                });
            }
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        // Only a jump that resolves to this page's resale string gets a target PublishActivity
        // intent marked as resale.
        if (intent != null && JumpUtil.isJumpMySelf(this, intent, R.string.jump_post_resell)) {
            Intent targetIntent = new Intent(this, PublishActivity.class);
            targetIntent.putExtra("IS_RESALE", "IS_RESALE");
            intent.putExtra(TARGET_INTENT, targetIntent);
        }
    }

    public static void startActivity(final Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ResaleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(final Context context, Intent targetIntent) {
        Intent intent = new Intent(context, ResaleActivity.class);
        intent.putExtra(TARGET_INTENT, targetIntent);
        context.startActivity(intent);
    }

    private void closeSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard after each response, whether it succeeded or failed.
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
