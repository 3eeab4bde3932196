/*
 * Shows the user's collected items in a pull-to-refresh list filled page by page from
 * PersonInfoService.getCollectionItem, with a fixed header row and a scroll-to-top button.
 * loadData resets paging and puts the first page at the top of the adapter, while loadMore
 * advances the shared PageInfo and appends. Each response moves the state view and list footer
 * between loading, empty, error, has-more and no-more, then posts a 500 ms delayed image load for
 * the visible rows. The adapter's unCollect sends a request through ILikeService, and the list is
 * changed only by later loads.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.CollectionAdapter;
import com.taobao.fleamarket.activity.person.adapter.OldCollectionAdapter;
import com.taobao.fleamarket.activity.person.datamanager.person.IPersonService;
import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

@PageName("MyCollect")
@PageType("feeds")
@XContentView(R.layout.simple_list)
public class FavouriteItemsActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;
    @XView(R.id.list_view)
    private FishListView listView;
    @XView(R.id.scroll_to_top_button)
    private View scrollToTopButton;
    private CollectionAdapter adapter;
    private PageInfo pageInfo;
    @DataManager(LikeServiceImpl.class)
    private ILikeService likeService;

    /**
     * The handler binds to the looper of the thread that builds the activity and only asks the
     * adapter to load images for the visible rows.
     */
    private Handler loadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.loadImage(listView);
        }
    };

    /**
     * A null context is ignored and nothing starts.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, FavouriteItemsActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent i) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        loadData();
    }

    private void initView() {
        // The annotated view fields are filled first, because the init steps that follow use them.
        XUtil.injectActivity(this);
        initStateView();
        initListView();
        initTitleBar();
    }

    private void initStateView() {
        stateView.setActionExecutor(this);
    }

    private void initListView() {
        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        // The header is added before setAdapter, which older platform versions require, so it
        // stays above every loaded page.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.favourite_items_head, null));
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // The anonymous OldCollectionAdapter is stored in a CollectionAdapter field, so it is a
        // subclass of it. Its unCollect sends the request with an empty callback, so the rows here
        // do not change when the reply comes.
        adapter = new OldCollectionAdapter(this) {
            @Override
            public void unCollect(final BaseItemInfo homeItemInfo) {
                likeService.unCollect(homeItemInfo.id, new CallBack(FavouriteItemsActivity.this) {

                    @Override
                    public void callBack(ResponseParameter responseParameter) {
                    }

                });
            }
        };
        listView.setAdapter(adapter);
        listView.useDefaultLoadingFooter(true);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
                loadImage();
            }

            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onScrollTooLong(boolean tooLong) {
                // The button is shown only while the list reports scrolling far down, and hidden
                // again otherwise.
                if (tooLong) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void initTitleBar() {
        titleBar.setTitle("我收藏的");
        titleBar.setBarClickInterface(this);
    }

    private void loadData() {
        // A new PageInfo resets paging, so pull-to-refresh and the state view retry both start
        // again from the first page.
        pageInfo = new PageInfo();
        // The list comes from PersonInfoService; likeService is used only for unCollect.
        PersonInfoService.getCollectionItem(pageInfo, new CallBack(this) {
            @Override
            public void callBack(ResponseParameter response) {
                handleResponse((IPersonService.PersonSubscribeResponse) response);
            }

            public void handleResponse(IPersonService.PersonSubscribeResponse responseParameter) {
                // The pull-to-refresh spinner stops on every response, before the result is
                // checked.
                refreshView.onRefreshComplete();
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        List<BaseItemInfo> list = responseParameter.data.items;
                        adapter.addItemTop(list);
                        adapter.notifyDataSetChanged();
                        if (responseParameter.data.items.size() > 0) {
                            // For example, totalCount 30 with 20 rows in the adapter keeps the
                            // footer loading more, and totalCount 20 with 20 rows ends paging.
                            if (responseParameter.data.totalCount > adapter.getCount()) {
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
                    showError(responseParameter.getMsg());
                }
                loadImage();
            }
        });
        // Called after sending the request; the full loading page appears only when no rows are
        // shown yet.
        setListRefreshing();
    }


    private void loadMore() {
        // The page number is advanced before the request and stepped back when no data comes.
        pageInfo.setPageNumber(pageInfo.getPageNumber() + 1);
        // The callback keeps the PageInfo it asked with, so a refresh that has already swapped
        // pageInfo is not rolled back by this reply.
        final PageInfo requestedPage = pageInfo;
        PersonInfoService.getCollectionItem(pageInfo, new CallBack(this) {
            @Override
            public void callBack(ResponseParameter response) {
                handleResponse((IPersonService.PersonSubscribeResponse) response);
            }

            public void handleResponse(IPersonService.PersonSubscribeResponse responseParameter) {
                listView.requestNextPageComplete();
                // The result code is not checked here; any reply without data or items takes the
                // rollback branch.
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    List<BaseItemInfo> list = responseParameter.data.items;
                    adapter.addItemLast(list);
                    adapter.notifyDataSetChanged();
                    if (responseParameter.data.totalCount <= adapter.getCount())
                        setListNoMore();
                    else {
                        setListHasMore();
                    }
                } else {
                    // Stepping the page back lets the next onNextPage request the same page again.
                    requestedPage.setPageNumber(requestedPage.getPageNumber() - 1);
                    setListHasMore();
                }
                loadImage();
            }

        });
    }

    @Override
    public void onActionRefresh() {
        // A state view retry reloads from the first page.
        loadData();
    }


    private void setListNoMore() {
        stateView.setPageCorrect();
        listView.hasMore(false);
    }

    private void setListEmpty() {
        stateView.setPageEmpty("您还没有任何收藏!");
    }

    private void showError(String msg) {
        // The error page covers the list only when it is empty; the toast shows the message every
        // time.
        if (adapter.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.showToast(this, msg);
    }

    private void setListRefreshing() {
        if (adapter.isEmpty()) {
            stateView.setPageLoading();
        }
    }


    private void setListHasMore() {
        stateView.setPageCorrect();
        listView.hasMore(true);
    }


    // Smooth scroll when near the top, jump directly otherwise.
    private void scrollToTop() {
        // For example, a first visible position of 10 scrolls smoothly to the top, while 40 jumps
        // straight there.
        if (listView.getFirstVisiblePosition() < 15) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else {
            listView.setSelectionFromTop(0, 0);
        }
    }

    // Loads the images of the visible items after a short delay.
    public void loadImage() {
        // Each call posts its own message, so calls made close together each lead to an image
        // load.
        loadImageHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        // Pending image messages are removed so none runs against the adapter after the activity
        // is destroyed.
        loadImageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
