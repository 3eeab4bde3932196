/*
 * Shows a paged list of subject topics for a fish pond inside a pull-to-refresh list. The list can
 * be topped by a group-chat entry view and a header supplied by the caller. onCreateView reads an
 * optional subjectId from the hosting activity's intent, binds the view model and the list, and
 * may start the first load. Pull-to-refresh, the state view's retry and reaching the end of the
 * list all build parameters through getRequestParamMap and call the view model's loadSubjects. The
 * view model answers through onSubjectsChanged or onNetDataError, which use the fromLoadData and
 * fromLoadMore flags to decide whether results replace or extend the adapter's items, and adjust
 * the shared page counter.
 */
package com.taobao.fleamarket.subject.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.databinding.SubjectFragmentBinding;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.subject.model.BaseModel;
import com.taobao.fleamarket.subject.model.SubjectModel;
import com.taobao.fleamarket.subject.model.SubjectResponse;
import com.taobao.fleamarket.subject.viewmodel.SubjectFragmentViewModel;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SubjectFragment extends Fragment implements SubjectFragmentViewModel.DataListener, CommonPageStateView.ActionExecutor {
    private SubjectFragmentBinding binding;
    private PullToRefreshView mPullRefreshView;
    private FishListView mListView;
    private CommonPageStateView mStateView;
    private SubjectListAdapter mAdapter;

    /**
     * Set by loadData and loadMore, and cleared in onSubjectsChanged once topics arrive, so the
     * response handler knows whether to replace or append.
     */
    private boolean fromLoadData;
    private boolean fromLoadMore;

    private SubjectFragmentViewModel fragmentViewModel;
    /**
     * Mirrors the page number last written by getRequestParamMap.
     */
    private PageInfo mPageInfo = new PageInfo();
    private View mScrollToTopButton;
    public SubjectActionHelper subjectUtils;
    private boolean showClear;
    private View mHeader;

    /**
     * Set by addHeaderWithWH. When true and no ready header view exists, initHeader inflates
     * mHeaderResource at mHeaderWidth pixels wide and mHeaderHeight dp tall.
     */
    private boolean mIsHeaderAddByRid = false;
    private float mHeaderWidth = 0;
    private float mHeaderHeight = 0;
    private int mHeaderResource = 0;

    /**
     * Supplies the pond id for the request parameters and the follower data for the chat entry.
     */
    FishPondInfo fishPondInfo;
    private ChatsView chatsView;
    public String subjectId;
    public String blockItemId;
    /**
     * Chooses the request shape and whether the chat entry is built: 2 sends auction types and
     * status, 0 and 3 send topicRules, and 0 also gets the chat header.
     */
    public int mCurrentIndex;

    /**
     * Page of the latest request. getRequestParamMap increments it before each request, and it is
     * decremented when a response ends the list or fails, so the next load-more asks for that page
     * number again.
     */
    private int mCurrentPageNum;

    public void setFishPondInfo(FishPondInfo fishPondInfo) {
        this.fishPondInfo = fishPondInfo;
    }

    public static void startActivity(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the subject id from the launch URI before any load, because getRequestParamMap
        // sends it as the id parameter.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            subjectId = uri.getQueryParameter("subjectId");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.subject_fragment, container, false);
        fragmentViewModel = new SubjectFragmentViewModel(getActivity(), this);
        binding.setViewModel(fragmentViewModel);
        mStateView = binding.stateView;
        mStateView.setActionExecutor(this);
        initListView();
        // Loads at once when pond info was set before the view was created, or when the host's
        // simple class name is not SubjectActivity (ignoring case). Otherwise loading waits for a
        // later loadData call.
        if (fishPondInfo != null || !"SubjectActivity".equalsIgnoreCase(getActivity().getClass().getSimpleName())) {
            loadData();
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Records a layout resource to inflate as the list header instead of a ready view. It takes
     * effect only if called before onCreateView, because initHeader adds headers there just once.
     * Width is used as raw pixels; height is converted from dp.
     */
    public void addHeaderWithWH(@NotNull int Rid, float width, float height) {
        mHeader = null;
        mHeaderWidth = width;
        mHeaderHeight = height;
        mHeaderResource = Rid;
        mIsHeaderAddByRid = true;
    }

    private void initListView() {
        mPullRefreshView = binding.pullToRefreshView;
        mListView = binding.listView;
        mScrollToTopButton = binding.scrollToTopButton;
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                // A pull-to-refresh drops the subject id, so the reload and every later request
                // send no id parameter.
                if (subjectId != null) {
                    subjectId = null;
                }
                loadData();
            }
        });
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new SubjectListAdapter();
        mListView.setAdapter(mAdapter);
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
            public void onScrollTooLong(boolean tooLong) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The chat entry is built only for index 0, and it must exist before initHeader runs,
        // which adds it as the first header.
        if (mCurrentIndex == 0) {
            chatsView = new ChatsView(getActivity());
            chatsView.setClickable(true);
            chatsView.setFocusable(true);
            chatsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click acts only when pond info is set, and performs the group-chat action
                    // only if the host has assigned subjectUtils.
                    if (fishPondInfo != null) {
                        ArchiveTracker.trackClick(getActivity(), "GroupChat");
                        if (subjectUtils != null) {
                            subjectUtils.performAction(fishPondInfo, getActivity(), SubjectActionHelper.GROUP_CHAT);
                        }
                    }
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.debug("jdoe", "onItemClick!!!");
            }
        });

        initHeader();
    }

    private void initHeader() {
        if (chatsView != null) {
            mListView.addHeaderView(chatsView);
        }
        // A ready header view wins over a resource id. Both are added after the chat entry, so
        // they sit below it.
        if (mHeader != null) {
            mListView.addHeaderView(mHeader);
        }
        else if (mIsHeaderAddByRid) {
            mHeader = LayoutInflater.from(getContext()).inflate(mHeaderResource, null);
            // Inflating with a null parent leaves the view without list layout params, so they are
            // built here. For example, a height of 48 becomes DisplayUtil.dp2px of 48 dp for the
            // device density.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) mHeaderWidth, DisplayUtil.dp2px(getContext(), mHeaderHeight));
            if (mHeader != null && lp != null) {
                mHeader.setLayoutParams(lp);
                mListView.addHeaderView(mHeader);
            }
        }
    }

    @Override
    public void onActionRefresh() {
        loadData();
    }

    /**
     * Starts over from page one. Resetting the counter to 0 lets getRequestParamMap raise it to 1,
     * and fromLoadData makes the response replace the adapter's items.
     */
    public void loadData() {
        fromLoadData = true;
        mCurrentPageNum = 0;
        Map params = getRequestParamMap();
        fragmentViewModel.loadSubjects(mCurrentIndex, params);
    }

    /**
     * Requests the next page without resetting the counter: after pages 1 and 2 have loaded, this
     * asks for page 3.
     */
    private void loadMore() {
        fromLoadMore = true;
        Map params = getRequestParamMap();
        fragmentViewModel.loadSubjects(mCurrentIndex, params);
    }

    @NonNull
    private Map getRequestParamMap() {
        Map params = new HashMap();
        if (fishPondInfo != null) {
            params.put("fishpoolId", fishPondInfo.id);
        }
        if (subjectId != null) {
            params.put("id", subjectId);
        }

        if (mCurrentIndex == 2 || mCurrentIndex == 2) {
            ArrayList<String> auctionTypes = new ArrayList<>();
            auctionTypes.add("t");
            params.put("auctionTypes", auctionTypes);
            params.put("status", "0");
        } else if (mCurrentIndex == 0 || mCurrentIndex == 3) {
            JSONObject topicRules = new JSONObject();
            if (fishPondInfo != null) {
                topicRules.put("fishpoolId", fishPondInfo.id);
            }
            topicRules.put("auctionType", "t");
            if (mCurrentIndex == 3) {
                topicRules.put("isNotice", 1);
            } else {
                topicRules.put("fishpoolTopicId", -3);
            }
            params.put("topicRules", topicRules.toJSONString());
        }
        // The counter is advanced here rather than in the callers, so with loadData resetting it
        // to 0, the first request sends pageNumber 1.
        mCurrentPageNum++;
        params.put("pageNumber", mCurrentPageNum);
        mPageInfo.setPageNumber(mCurrentPageNum);
        return params;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setListError(String errorMsg) {
        ToastUtil.show(getActivity(), errorMsg);
    }

    /**
     * Shows the loading state only when nothing is listed yet, so refreshing over existing items
     * keeps them visible.
     */
    private void setListRefreshing() {
        if (mAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListIsEmpty() {
        mStateView.setPageEmpty();
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }

    @Override
    public void onSubjectsChanged(SubjectResponse.ResponseData data) {
        if (mPullRefreshView != null) {
            mPullRefreshView.onRefreshComplete();
        }

        mListView.requestNextPageComplete();
        if (data != null && data.topics != null && data.topics.size() > 0) {
            if (data.nextPage) {
                setListHasMore();
            } else {
                setListNoMore();
                mCurrentPageNum--;
            }
            // fromLoadData is checked first, so if both flags are set the items are replaced and
            // fromLoadMore stays set for the next response.
            if (fromLoadData) {
                fromLoadData = false;
                mAdapter.addFirst(data.topics);
                mAdapter.notifyDataSetChanged();
                // Jumps back to the top only after a replacement; appended pages keep the scroll
                // position.
                scrollListView2Top();
            } else if (fromLoadMore) {
                fromLoadMore = false;
                mAdapter.addLast(data.topics);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // With no topics the list is marked finished, shown as empty unless a load-more found
            // nothing after the items shown, and the page counter is rolled back.
            setListNoMore();
            if (fromLoadData || mAdapter.isEmpty()) {
                setListIsEmpty();
            }
            mCurrentPageNum--;
        }

        mPullRefreshView.onRefreshComplete();
        // The chat entry is refreshed after every successful response, since pond follower data
        // may have been set after the view was built.
        initChatsEntranceView();
    }

    /**
     * For index 0 with pond info, a follower count that parses to a positive number fills the chat
     * entry with follower ids and the count. A missing, unparsable or non-positive count hides the
     * entry and removes it from the headers. For other indexes the state view's margins are reset
     * to zero.
     */
    private void initChatsEntranceView() {
        if (mCurrentIndex == 0) {
            if (fishPondInfo != null) {
                if (fishPondInfo.followerNum != null) {
                    Integer num = null;
                    try {
                        // A value that is not a number leaves num null, which takes the hiding
                        // branch below.
                        num = Integer.parseInt(fishPondInfo.followerNum);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    if (num != null && num > 0) {
                        chatsView.setChatsUsrIds((ArrayList) fishPondInfo.followerIds);
                        chatsView.setChatsPeopleNums(fishPondInfo.followerNum);
                    } else {
                        chatsView.setVisibility(View.GONE);
                        mListView.removeHeaderView(chatsView);
                    }
                } else {
                    chatsView.setVisibility(View.GONE);
                    mListView.removeHeaderView(chatsView);
                }
            }
        } else {
            if (mStateView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStateView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                mStateView.setLayoutParams(lp);
                mStateView.requestLayout();
            }
        }
    }

    private void scrollListView2Top() {
        // Jumps to the first row only when the first visible child is not already flush with the
        // top.
        if (mListView != null && mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() != 0) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onNetDataError(String message) {
        if (mPullRefreshView != null) {
            mPullRefreshView.onRefreshComplete();
        }
        if (mStateView != null) {
            mStateView.setPageError();
        }
        mCurrentPageNum--;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtil.e("jdoe", "resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the first listed item whose id equals blockItemId, ignoring case. Each item is cast
     * to SubjectModel, so the list must hold only SubjectModel items with non-null ids.
     */
    public void filterBlockItem() {
        BaseModel removeItem = null;
        for (Object obj : mAdapter.getSubjectList()) {
            SubjectModel model = (SubjectModel) obj;
            if (model.id.equalsIgnoreCase(blockItemId)) {
                removeItem = model;
                break;
            }
        }
        LogUtil.e("jdoe", "needRemove=" + removeItem);
        if (removeItem != null) {
            mAdapter.getSubjectList().remove(removeItem);
            mAdapter.notifyDataSetChanged();
        }
    }


}
