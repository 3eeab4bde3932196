/*
 * Shows a paged list of users of one AttentionType, read from the fragment arguments, with
 * pull-to-refresh, load-more on scroll and a state view for loading, empty and error pages.
 * refreshTop starts from a fresh RequestPageInfo and fills the adapter from the top, while
 * loadMore advances the shared mPageInfo, appends the reply, and rolls the page back when the
 * reply is unusable. Both compare the server's totalCount with the adapter's count to switch the
 * list footer between more and no more. A notification sets needRefresh so that the next onResume
 * reloads the first page, and the state view's retry action also reloads it.
 */
package com.taobao.fleamarket.activity.person;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.activity.person.adapter.AttentionAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.IAttentionService;
import com.taobao.fleamarket.datamanage.IAttentionService.AttentionListResponseParameter;
import com.taobao.fleamarket.datamanage.IAttentionService.AttentionUserInfo;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.AttentionServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.CommonPageStateView.ActionExecutor;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.ui.widget.FishListView.ListStateListener;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.jaltefen.message.bean.type.AttentionType;

import java.util.List;

/**
 * 关注列表页面
 */
public class AttentionListFragment extends BaseFragment implements ActionExecutor {

    private static final String TAG = "AttentionListFragment";
    /**
     * Injected through the DataManager annotation with the given implementation class; every list
     * request goes through it.
     */
    @DataManager(AttentionServiceImpl.class)
    private IAttentionService IAttentionService;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    private AttentionAdapter mAttentionAdapter;
    private AttentionType mDynaticType;
    private View mRootView;
    /**
     * Paging cursor shared by refreshTop, which replaces it, and loadMore, which advances it and
     * stores the begin timestamp and id from replies.
     */
    private RequestPageInfo mPageInfo;
    private Observer maskLayerObserver;
    private PopupWindow popupWindow;

    /**
     * Set by the mask-layer notification and cleared by every first-page reply, whether it
     * succeeded or not; onResume reloads only while it is true.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a serializable AttentionType under "type"; with no arguments
        // getArguments() returns null and this line throws.
        mDynaticType = (AttentionType) getArguments().getSerializable("type");
        // Registered here and removed again in onDestroy, so the flag can be set even while the
        // fragment is not resumed.
        registerNotifyObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.attention_pcenter_list, null);
        initView(mRootView);//先init注解里面的id
        // Both init calls use fields filled by the injection just above, so the injection must run
        // first.
        initStateView();
        initListView();
        // Starts the first request only after the adapter and listeners exist, since its callback
        // writes to them.
        initData();
        return mRootView;
    }

    private void initView(View mRootView) {
        XUtil.inject(this, mRootView);
    }

    private void initListView() {
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refreshTop();
            }
        });
        mPullRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
            }
        });
        mListView.setDivider(null);//去分隔线
        mListView.setSelector(R.color.transparent);
        mAttentionAdapter = new AttentionAdapter(getActivity());
        mListView.setAdapter(mAttentionAdapter);
        mListView.useDefaultLoadingFooter(true); //使用默认的footView

        mListView.listStateListener(new ListStateListener() {
            @Override
            public void onScrollTooLong(boolean isLong) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onListScrollStopped() {
            }

            // Fired by the list when the user reaches the end while it is in has-more mode.
            @Override
            public void onNextPage() {
                loadMore();
            }
        });
    }

    private void loadMore() {
        // The page number is raised before the request, for example from 1 to 2, and lowered again
        // in the failure branch below.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        // Held locally so the rollback changes the object sent with this request, even if
        // refreshTop has since replaced mPageInfo.
        final RequestPageInfo pageInfo = mPageInfo;

        IAttentionService.getAttentionList(mDynaticType, mPageInfo, new CallBack<AttentionListResponseParameter>(getActivity()) {
            @Override
            public void callBack(AttentionListResponseParameter responseParameter) {
                // Ends the footer's loading state before the reply is inspected, on success and
                // failure alike.
                mListView.requestNextPageComplete();

                // With no data the footer stays in has-more mode, so the next scroll to the end
                // asks for the same page again.
                if (responseParameter.getWhat() == ResponseParameter.OK
                        && null != responseParameter.data && null != responseParameter.data.items) {
                    List<AttentionUserInfo> data = responseParameter.data.items;
                    // Begin timestamp and id are copied only when the reply carries a timestamp;
                    // otherwise the earlier values stay for the next page.
                    if (responseParameter.data.beginTimestamp != null) {
                        mPageInfo.setBeginTimestamp(responseParameter.data.beginTimestamp);
                        mPageInfo.setBeginId(responseParameter.data.beginId);
                    }
                    mAttentionAdapter.addItemLast(data);
                    // With a totalCount of 45, the list keeps has-more after 40 items and switches
                    // to no-more once an append brings the count to 45.
                    if (responseParameter.data.totalCount <= mAttentionAdapter.getCount()) {
                        setListNoMore();
                    } else {
                        setListHasMore();
                    }
                } else {
                    pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
                    setListHasMore();
                }
            }
        });
    }

    private void initData() {
        refreshTop();
    }

    private void refreshTop() {
        // A new cursor resets the page to 1 and drops the begin timestamp and id, so this request
        // always asks for the first page.
        mPageInfo = new RequestPageInfo();
        IAttentionService.getAttentionList(mDynaticType, mPageInfo, new CallBack<AttentionListResponseParameter>(getActivity()) {
            @Override
            public void callBack(final AttentionListResponseParameter responseParameter) {
                mPullRefreshView.onRefreshComplete();
                needRefresh = false;
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (null != responseParameter.data && null != responseParameter.data.items) {
                        // For the fans list, a verifyStatus other than 0 or 1 shows the page as
                        // correct without filling the list, and asks the host to show a
                        // verification popup when it is a FansListActivity.
                        if (mDynaticType == AttentionType.FANS && responseParameter.data.verifyStatus != 0 && responseParameter.data.verifyStatus != 1) {
                            mStateView.setPageCorrect();
                            if (getActivity() instanceof FansListActivity) {
                                FansListActivity activity = (FansListActivity) getActivity();
                                activity.showVerifyPopup(responseParameter.data.verifyUrl);
                            }
                        } else {
                            List<AttentionUserInfo> data = responseParameter.data.items;
                            // addItemTop gets the whole first page; the has-more test below
                            // compares totalCount with the adapter count after this call.
                            mAttentionAdapter.addItemTop(data);
                            if (responseParameter.data.items.size() > 0) {
                                if (responseParameter.data.totalCount > mAttentionAdapter.getCount()) {
                                    setListHasMore();
                                } else {
                                    setListNoMore();
                                }
                            } else {
                                // An OK reply with zero items, like one with no items list at all,
                                // shows the empty text.
                                setListEmpty();
                            }
                        }
                    } else {
                        setListEmpty();
                    }

                } else {
                    // The server's message is passed on to the toast in setListError.
                    setListError(responseParameter.getMsg());
                }
            }
        });
        // Called after the request is issued; the full-page loading state only appears when the
        // adapter has no items, so a pull refresh over a filled list keeps the items visible.
        setListRefreshing();
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty("太悲凉了，连个关注的人都没有\n快快关注其他人吧!");
    }

    private void setListError(String msg) {
        // With items on screen the list stays and only the toast reports the failure.
        if (mAttentionAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        ToastUtil.show(getContext(), msg);
    }

    private void setListRefreshing() {
        if (mAttentionAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void scrollToTop() {
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else if (Build.VERSION.SDK_INT >= 21) {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Request cursor with 20 rows per page starting at page 1; beginTimestamp and beginId stay
     * null until a load-more reply supplies them.
     */
    public static class RequestPageInfo extends RequestParameter {
        private Integer pageNumber = 1;
        private Integer rowsPerPage = 20;
        private String beginTimestamp;
        private String beginId;

        public void setBeginTimestamp(String beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
        }

        public void setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setRowsPerPage(Integer rowsPerPage) {
            this.rowsPerPage = rowsPerPage;
        }

        public Integer getPageNumber() {
            return pageNumber;
        }

        public Integer getRowsPerPage() {
            return rowsPerPage;
        }

        public void setBeginId(String beginId) {
            this.beginId = beginId;
        }

        public String getBeginId() {
            return beginId;
        }

        public String getBeginTimestamp() {
            return beginTimestamp;
        }

    }


    public void registerNotifyObserver() {
        // The observer is kept in a field so that onDestroy can pass the same object back when
        // unregistering.
        maskLayerObserver = NotificationCenter.a().a("disappear_mask_layer", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                // Only marks the list stale; the reload waits for onResume.
                needRefresh = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshTop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.a().a(maskLayerObserver);
    }

    @Override
    public void onActionRefresh() {
        refreshTop();
    }
}
