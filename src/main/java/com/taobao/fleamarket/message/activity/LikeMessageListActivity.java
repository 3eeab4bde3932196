package com.taobao.fleamarket.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.message.adapter.LikeMessageAdapter;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.jaltefen.message.bean.MessageSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Paged list of like messages. The MessageSubject extra is not used for fetching; it is used only
 * when the page finishes, to clear its unread count.
 */
@NeedLogin
@XContentView(R.layout.like_message_list)
public class LikeMessageListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    //data
    private PageInfo mPageInfo;
    private LikeMessageAdapter mLikeMessageAdapter;
    private ILikeService iLikeService = DataManagerProxy.createProxy(ILikeService.class, LikeServiceImpl.class);

    //ui
    private FishTitleBar mTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    /**
     * 当前消息主题
     */
    private MessageSubject mMessageSubject;

    public static Intent createIntent(@NotNull Context context, @NotNull MessageSubject messageSubject) {
        Intent intent = new Intent(context, LikeMessageListActivity.class);
        intent.putExtra("message_subject", messageSubject);
        return intent;
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_message_list);
        XUtil.injectActivity(this);
        initActionBar();
        initStateView();
        initListView();
        // Must run before any finish call, since finish reads mMessageSubject. If the extra is
        // absent the field is null and finish skips the unread update.
        initDate();
        refreshTop();
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        //refresh
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refreshTop();
            }
        });
        //list
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mLikeMessageAdapter = new LikeMessageAdapter(LikeMessageListActivity.this);
        mListView.setAdapter(mLikeMessageAdapter);
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollTooLong(boolean fastScroll) {
            }

            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onNextPage() {
                loadMore();
            }
        });
    }

    @Override
    public void initDate() {
        mMessageSubject = (MessageSubject) getIntent().getSerializableExtra("message_subject");
    }

    public void initActionBar() {
        mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBarClickInterface(this);
    }

    private void refreshTop() {
        // A fresh PageInfo restarts paging for a pull-to-refresh or a retry. loadMore then
        // advances this same object.
        mPageInfo = new PageInfo();
        iLikeService.getMessageFavorList(mPageInfo, new CallBack<ILikeService.MessageFavorListResponseParameter>(this) {
            @Override
            public void callBack(ILikeService.MessageFavorListResponseParameter responseParameter) {
                mPullRefreshView.onRefreshComplete();
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data != null && responseParameter.data.items != null) {
                        List<MessageSubject> items = responseParameter.data.items;
                        mLikeMessageAdapter.addItemTop(items);
                        mLikeMessageAdapter.notifyDataSetChanged();
                        if (responseParameter.data.items.size() > 0) {
                            // More pages exist while the server total exceeds the rows held, e.g.
                            // totalCount 45 with 20 rows gives has-more, and 45 with 45 gives
                            // no-more.
                            if (responseParameter.data.totalCount > mLikeMessageAdapter.getCount()) {
                                setListHasMore();
                            } else {
                                setListNoMore();
                            }
                        } else {
                            setListEmpty();
                        }
                    } else {
                        // Missing data or item list on an OK response is treated like an empty
                        // first page.
                        setListEmpty();
                    }
                } else {
                    setListError(responseParameter.getMsg());
                }
            }
        });
        setListRefreshing();
    }

    private void loadMore() {
        // The page number advances before the request and goes back if the request returns
        // nothing, so the next scroll asks for that page again.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        iLikeService.getMessageFavorList(mPageInfo, new CallBack<ILikeService.MessageFavorListResponseParameter>(this) {
            @Override
            public void callBack(ILikeService.MessageFavorListResponseParameter responseParameter) {
                // getWhat is not checked here. A response without data keeps has-more on, so the
                // next scroll to the end requests again.
                mListView.requestNextPageComplete();
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    List<MessageSubject> items = responseParameter.data.items;
                    mLikeMessageAdapter.addItemLast(items);
                    mLikeMessageAdapter.notifyDataSetChanged();
                    if (responseParameter.data.totalCount <= mLikeMessageAdapter.getCount()) {
                        setListNoMore();
                    } else {
                        setListHasMore();
                    }
                } else {
                    mPageInfo.setPageNumber(mPageInfo.getPageNumber() - 1);
                    setListHasMore();
                }
            }
        });
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty(R.drawable.favor_empty_icon, "太惨了，连个赞都没有\n快把宝贝分享出去让更多人看到吧!");
    }

    private void setListError(String error) {
        if (mLikeMessageAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        Toast.showText(LikeMessageListActivity.this, error);
    }

    private void setListRefreshing() {
        if (mLikeMessageAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }

    private void scrollToTop() {
        // Within the first 15 rows it scrolls smoothly; farther down it jumps, avoiding a long
        // animated scroll.
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    @Override
    public void onBarLeftClick() {
        super.onBarLeftClick();
        onBackPressed();
    }

    private void updateMessageSubject() {
        // Only when at least one like was loaded: the unread count is set to 0, the caller gets
        // result code 1000 with the subject's uniqKey, and REFRESH_MESSAGE_ITEM is posted with the
        // key and the subject.
        if (mLikeMessageAdapter != null && mLikeMessageAdapter.getCount() > 0) {
            mMessageSubject.setUnreadMsgNum(0);
            try {
                Intent intent = new Intent();
                intent.putExtra("uniqKey", mMessageSubject.getUniqKey());
                setResult(1000, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NotificationCenter.defaultCenter().post(new DefaultNotification("REFRESH_MESSAGE_ITEM") {
                @NotNull
                @Override
                public Map<Object, Object> userInfo() {
                    Map<Object, Object> userInfo = new HashMap<Object, Object>();
                    userInfo.put("uniqKey", mMessageSubject.getUniqKey());
                    userInfo.put("messageSubject", mMessageSubject);
                    return userInfo;
                }
            });
        }
    }

    @Override
    public void onActionRefresh() {
        refreshTop();
    }


    @Override
    public void finish() {
        // Every way of closing goes through finish, including back and the title bar's left
        // button, so the read-state update runs before the activity ends.
        if (mMessageSubject != null) {
            updateMessageSubject();
            try {
                // Exceptions from the message singleton chain are caught so that super.finish
                // always runs.
                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(mMessageSubject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }
}
