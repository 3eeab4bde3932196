/*
 * Shows the members of one pond in a pull-to-refresh list with a paging footer, a scroll-to-top
 * button and a share action in the title bar. The static starter packs the pond id and the share
 * text, URL and icon URL into Intent extras, and onCreate reads them back before building the
 * views and requesting the first page. loadData builds a fresh query with the pond id and the
 * device location, then puts the results at the top of the adapter. Pull-to-refresh and the state
 * view's retry both call loadData again. Reaching the end of the list calls loadMore, which reuses
 * that same query object with its page number raised and appends the results. Tapping a row opens
 * that member's profile by nickname.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ponds.adapter.PondPeopleItemAdapter;
import com.taobao.fleamarket.ponds.model.PondPeopleItem;
import com.taobao.fleamarket.ponds.model.PondPeoplePageInfo;
import com.taobao.fleamarket.ponds.service.IPondSnsService;
import com.taobao.fleamarket.ponds.service.PondSnsServiceImpl;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * 鱼塘居民（活跃居民）列表
 * 
 */
@PageType("feeds")
public class PondPeopleListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    private static final String TAG = PondPeopleListActivity.class.getSimpleName();

    /**
     * Extra keys shared by startActivity, which writes them, and onCreate, which reads them back;
     * renaming only one side loses that value.
     */
    private static final String INTENT_SHARE_CONTENT = "intent_share_content";
    private static final String INTENT_POND_ID = "intent_pond_id";

    private static final String INTENT_SHARE_URL = "intent_share_url";

    private static final String INTENT_SHARE_ICON_URL = "intent_share_icon_url";

    /**
     * views
     */
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;

    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    @XView(R.id.scroll_to_top_button)
    private View mScrollToTopButton;

    /**
     * service
     */
    private IPondSnsService pondSnsService = DataManagerProxy.createProxy(IPondSnsService.class,
            PondSnsServiceImpl.class);

    /**
     * adapters
     */
    private PondPeopleItemAdapter mAdapter;

    /**
     * models
     */
    private PondPeoplePageInfo mPondPeoplePageInfo;

    private String mCurrentLoginUserId;

    private String mShareContent;

    private Long mPondId;

    private String mShareUrl;

    private String mIconUrl;

    /**
     * A null context is ignored and nothing starts. The share text, URL and icon URL passed here
     * are what shareAction later hands to the share call, each replaced by an empty string there
     * when blank.
     */
    public static void startActivity(Context context, final Long pondId, String shareContent, String shareUrl,
            String iconUrl) {
        if (context != null) {
            Intent intent = new Intent(context, PondPeopleListActivity.class);
            intent.putExtra(INTENT_SHARE_CONTENT, shareContent);
            intent.putExtra(INTENT_SHARE_URL, shareUrl);
            intent.putExtra(INTENT_SHARE_ICON_URL, iconUrl);
            intent.putExtra(INTENT_POND_ID, pondId);
            context.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs later in initView, because Android rejects
        // window feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShareContent = IntentUtils.getStringExtra(getIntent(), INTENT_SHARE_CONTENT);
        mShareUrl = IntentUtils.getStringExtra(getIntent(), INTENT_SHARE_URL);
        mIconUrl = IntentUtils.getStringExtra(getIntent(), INTENT_SHARE_ICON_URL);
        // A missing pond id extra becomes 0, and that 0 is then sent as the pond id in every query
        // and share.
        mPondId = IntentUtils.getLongExtra(getIntent(), INTENT_POND_ID, 0L);
        initCurrentLoginUser();
        initView();
        loadData();
    }

    /**
     * Stores an empty string rather than null when nobody is logged in.
     */
    private void initCurrentLoginUser() {
        if (UserLoginInfo.getInstance().isLogin()) {
            mCurrentLoginUserId = UserLoginInfo.getInstance().getUserId();
        } else {
            mCurrentLoginUserId = "";
        }
    }

    private void initView() {
        setContentView(R.layout.pond_people_list_layout);
        initStateView();
        initListView();
        initActionBar();
    }

    private void initStateView() {
        mStateView = (CommonPageStateView) findViewById(R.id.state_view);
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        mPullRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (FishListView) findViewById(R.id.list_view);
        mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        mScrollToTopButton = findViewById(R.id.scroll_to_top_button);

        // Pulling down reruns the full first-page load, not loadMore.
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new PondPeopleItemAdapter(this);
        mListView.setAdapter(mAdapter);
        // Shows the default loading footer; the hasMore calls in the response handlers and
        // requestNextPageComplete in loadMore keep it in step with paging.
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onScrollTooLong(boolean isScrollTooLong) {
                // The scroll-to-top button is visible only while the list reports a scroll that is
                // too long, and is hidden again otherwise.
                if (isScrollTooLong) {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter having stored a ViewTag on each row view. The profile is
                // opened by the nickname text shown in the row, not by the item's user id.
                PondPeopleItemAdapter.ViewTag vt = (PondPeopleItemAdapter.ViewTag) view.getTag();
                String txNick = vt.tvNick.getText().toString();

                Intent intent = UserInfoActivity.createIntent(PondPeopleListActivity.this, txNick);
                PondPeopleListActivity.this.startActivity(intent);
            }
        });
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void initActionBar() {
        // Placeholder with an empty count; the first successful load rewrites it with the server's
        // total count.
        mTitleBar.setTitle("鱼塘居民 (  人 )");
        mTitleBar.setBarClickInterface(this);
    }

    private void loadDataDemo() {
        mPullRefreshView.onRefreshComplete();
        List<PondPeopleItem> items = new ArrayList<PondPeopleItem>();
        PondPeopleItem p1 = new PondPeopleItem();
        p1.setUserNick("demo_user_one");
        p1.setAdmin(true);
        p1.setGender("m");
        p1.setInfo("这家伙很懒，什么都没留下");
        p1.setTag("塘主");
        p1.setUserId("10000001");
        items.add(p1);
        PondPeopleItem p11 = new PondPeopleItem();
        p11.setUserNick("demo_user_two");
        p11.setAdmin(false);
        p11.setGender("m");
        p11.setInfo("这家伙很懒，什么都没留下");
        p11.setTag("帅呆了");
        p11.setUserId("10000002");
        items.add(p11);
        PondPeopleItem p12 = new PondPeopleItem();
        p12.setUserNick("demo_user_three");
        p12.setAdmin(false);
        p12.setGender("w");
        p12.setInfo("这家伙很懒，什么都没留下");
        p12.setTag("萌翻了");
        p12.setUserId("10000003");
        items.add(p12);
        mAdapter.addItemTop(items);
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        /*
         * 设置参数
         */
        mPondPeoplePageInfo = new PondPeoplePageInfo();
        // A new query object is built on every load, so paging restarts from whatever page number
        // a fresh PondPeoplePageInfo holds, and loadMore continues from this object.
        mPondPeoplePageInfo.setFishpoolId(mPondId);
        mPondPeoplePageInfo.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        // The longitude value goes into setLang.
        mPondPeoplePageInfo.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
        pondSnsService.getPondUserList(mPondPeoplePageInfo, new CallBack<IPondSnsService.PondUserListResponse>(this) {
            @Override
            public void callBack(IPondSnsService.PondUserListResponse responseParameter) {
                // Stops the pull-to-refresh spinner first, whatever the outcome.
                mPullRefreshView.onRefreshComplete();
                // There are three outcomes. A non-OK status shows an error. An OK status with
                // missing data, a missing items list or an empty list shows the empty page.
                // Otherwise the rows are added and the nextPage flag decides whether the footer
                // keeps offering more.
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        final IPondSnsService.PondUserListResponse.PondPeopleItemsData itemData = responseParameter.data;
                        mTitleBar.setTitle("鱼塘居民 (  " + itemData.totalCount + "人 )");
                        List<PondPeopleItem> items = itemData.items;
                        mAdapter.addItemTop(items);
                        mAdapter.notifyDataSetChanged();

                        if (responseParameter.data.items.size() > 0) {
                            if (responseParameter.data.nextPage) {
                                setListHasMore();
                            } else {
                                setListNoMore();
                            }
                        } else {
                            setListEmpty();
                        }
                    } else {
                        setListEmpty();
                    }
                } else {
                    setListError(responseParameter.getMsg());
                }
            }
        });
        // Runs after the request is issued and shows the loading page only when the adapter holds
        // no rows, so a pull-to-refresh over existing rows leaves them on screen.
        setListRefreshing();
    }

    private void loadMoreDemo() {
        List<PondPeopleItem> items = new ArrayList<PondPeopleItem>();
        PondPeopleItem p1 = new PondPeopleItem();
        p1.setUserNick("demo_user_four");
        p1.setAdmin(false);
        p1.setGender("w");
        p1.setInfo("这家伙很懒，什么都没留下");
        p1.setTag("");
        p1.setUserId("10000004");
        items.add(p1);
        mAdapter.addItemLast(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Depends on loadData having run first, since it creates mPondPeoplePageInfo. The page number
     * is advanced before the request and stepped back when the response has no data.
     */
    private void loadMore() {
        /*
         * 设置参数
         */
        mPondPeoplePageInfo.setPageNumber(mPondPeoplePageInfo.getPageNumber() + 1);
        pondSnsService.getPondUserList(mPondPeoplePageInfo, new CallBack<IPondSnsService.PondUserListResponse>(this) {
            @Override
            public void callBack(IPondSnsService.PondUserListResponse responseParameter) {
                // Ends the footer's loading state before the response is examined. The status code
                // is not checked here; only the presence of data and items decides the outcome.
                mListView.requestNextPageComplete();
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    List<PondPeopleItem> items = responseParameter.data.items;
                    mAdapter.addItemLast(items);
                    mAdapter.notifyDataSetChanged();

                    if (responseParameter.data.nextPage) {
                        setListHasMore();
                    } else {
                        setListNoMore();
                    }
                } else {
                    // Undoes the page advance made before the request, so the next end-of-list
                    // scroll asks for the same page again. For example, if page 3 comes back
                    // without data, the number returns to 2 and the next scroll asks for 3 once
                    // more.
                    mPondPeoplePageInfo.setPageNumber(mPondPeoplePageInfo.getPageNumber() - 1);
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
        // Switches the state view back to content and turns off the list's more-pages flag after
        // the final page.
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty();
    }

    private void setListError(String error) {
        // The error page replaces the list only when there are no rows to keep; the message toast
        // appears in every case.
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
        super.onDestroy();
    }

    private void setListHasMore() {
        // Used both after a page that reports nextPage and after a loadMore that returned no data,
        // so the footer can ask again.
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }

    @Override
    public void onBarRightClick() {
        // 分享
        shareAction();
    }

    /**
     * 分享操作
     */
    private void shareAction() {
        ShareParam shareParam = new ShareParam();
        // Blank share fields become empty strings, so the share parameters never carry null; the
        // title is fixed text.
        shareParam.setImageUrl(StringUtil.defaultIfBlank(mIconUrl, ""));
        shareParam.setText(StringUtil.defaultIfBlank(mShareContent, ""));
        shareParam.setUrl(StringUtil.defaultIfBlank(mShareUrl, ""));
        shareParam.setTitle("好炫酷的鱼塘！快猛戳进来鱼塘一起玩儿！");

        // 记录点击使用分享
        TBS.Adv.ctrlClicked(CT.Button, "Sharing");
        // The pond id is converted to text for the share call.
        ShareSDK.getInstance(this, "fishpool", String.valueOf(mPondId), shareParam);
    }

    private void scrollToTop() {
        // Smooth scroll when close to the top, jump directly otherwise.
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }
}
