/*
 * Shows the signed-in user's message subjects as a paged, pull-to-refresh list and routes each
 * tapped row to the screen for its message type. onCreateView inflates the layout and initView
 * wires the state view, refresh view, list and adapter. When the tab is shown or resumed while
 * logged in and isFirstInit is false, initDate shows the loading state and loadData fetches page
 * one. On success loadData fills the adapter, forwards unread counts and updates the list footer;
 * on failure it undoes the page step. Without login, a login prompt runs and, on success, a guide
 * request precedes initDate. Two notification observers trigger reloads and are removed in
 * onFragmentDestroy.
 */
package com.taobao.fleamarket.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.comment.SystemMessageActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.message.adapter.MessageListAdapter;
import com.taobao.fleamarket.message.datamanager.IMessageService;
import com.taobao.fleamarket.message.datamanager.impl.MessageServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.jaltefen.message.bean.MessageResponse;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Description:展示消息
 */
@PageName("Message")
@PageType("feeds")
public class MessageListFragment extends MenuFragment {
    /**
     * False after every onCreateView and set true only by initDate once mStateView exists; while
     * it is false, both resume hooks call initDate, so the first load happens once per created
     * view.
     */
    private boolean isFirstInit;
    /**
     * Set true before the login prompt and read by its success callback to decide whether to
     * request the guide; cleared after login success or failure, and also settable from outside
     * through setNeedGuide.
     */
    private boolean needGuide;

    private View rootView;
    private FishListView mListView;
    private CommonPageStateView mStateView;
    private PullToRefreshView mPullRefreshView;
    private MessageListAdapter messageListAdapter;
    /**
     * Replaced by a new PageInfo on every refresh; pageNumber is raised for a next-page load and
     * lowered again if that load fails.
     */
    private IMessageService.PageInfo mPageInfo;

    private IMessageService messageService = new MessageServiceImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reset so that a newly created view is loaded again on its next resume instead of keeping
        // an empty list.
        isFirstInit = false;

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        rootView = inflater.inflate(R.layout.comment_control, container, false);

        // initView reads its child views from rootView, so rootView must be assigned first.
        initView();

        return rootView;
    }


    @Override
    public void onChangeTabResume() {
        super.onChangeTabResume();
        if (UserLoginInfo.getInstance().isLogin()) {
            // Later tab switches keep the list already loaded.
            if (!isFirstInit) {
                initDate();
            }
        } else {
            needGuide = true;
            // Login needs a Context from the view; before onCreateView nothing is prompted, but
            // needGuide stays true.
            if (null != rootView) {
                FishLogin.login(new FishLoginCallBack(rootView.getContext()) {
                    @Override
                    public void onSuccess() {
                        if (needGuide) {
                            // The guide result is not used: both the done and the fail branch call
                            // initDate, so the list loads either way.
                            messageService.getMessageGuide().done(new DoneCallback<MtopBaseReturn>() {
                                @Override
                                public void onDone(MtopBaseReturn result) {
                                    initDate();
                                }
                            }).fail(new FailCallback<ResponseParameter>() {
                                @Override
                                public void onFail(ResponseParameter result) {
                                    initDate();
                                }
                            });
                        }
                        // Cleared right away, before the guide request finishes, so a later
                        // success callback does not request the guide again.
                        needGuide = false;
                    }

                    @Override
                    public void onFailed(LoginAction loginAction) {
                        super.onFailed(loginAction);
                        needGuide = false;
                    }
                });
            }
        }

    }


    /**
     * Finds the three views and connects pull-to-refresh to loadData(true) and the list's
     * next-page event to loadData(false); the adapter subclass supplies the tap and delete
     * handling.
     */
    private void initView() {
        mStateView = (CommonPageStateView) rootView.findViewById(R.id.state_view);
        mPullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData(true);
            }
        });
        mListView = (FishListView) rootView.findViewById(R.id.list_view);
        messageListAdapter = new MessageListAdapter(mListView.getContext()){

            @Override
            public void readMessage(@NotNull MessageSubject message){
                // Picks a branch by comparing the type value with each MessageType; any type not
                // matched goes to the item detail page.
                if(message.getType() == MessageType.SYSTEM.getValue()) {
                    startActivity(SystemMessageActivity.createIntent(rootView.getContext()));
                    // The exception is caught so that a failure in the message store does not stop
                    // the local unread reset below.
                    try {
                        IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Zeroing the local count lets the row's badge clear when notifyDataSetChanged
                    // runs at the end of this method.
                    message.setUnreadMsgNum(0);
                }else if(message.getType() == MessageType.CHAT.getValue()) {
                    TBSUtil.ctrlClicked(getActivity(), "Im");
                    // Started for a result with request code 100 on the host activity, so the
                    // result is delivered to the activity rather than to this fragment.
                    getActivity().startActivityForResult(ChatActivity.createIntent(rootView.getContext(), message), 100);
                    try {
                        IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message.setUnreadMsgNum(0);
                }else if(message.getType() == MessageType.FAVOR.getValue()) {
                    // The FAVOR and COMMENT branches open their lists without touching the unread
                    // count here.
                    TBSUtil.ctrlClicked(getActivity(), "FAVOR");
                    getActivity().startActivity(LikeMessageListActivity.createIntent(rootView.getContext(), message));
                }else if(message.getType() == MessageType.COMMENT.getValue()) {
                    TBSUtil.ctrlClicked(getActivity(), "COMMENT");
                    getActivity().startActivity(CommentMessageListActivity.createIntent(rootView.getContext(), message));
                }else if(message.getType() == MessageType.MEMBERCHAT.getValue()) {
                    TBSUtil.ctrlClicked(getActivity(), "FishPoolPeopleMessage");
                    getActivity().startActivity(PondMemberChatActivity.createIntent(rootView.getContext(), message));
                }else if(message.getType() == MessageType.POND_MEMBER_TO_OWNER_CHAT.getValue()) {
                    TBSUtil.ctrlClicked(getActivity(), "FishPoolMasterMessage");
                    ServiceWindowActivity.ServiceWindowInfo serviceWindowInfo = new ServiceWindowActivity.ServiceWindowInfo();
                    // The message's item id is passed as the fish pool id for the service window.
                    serviceWindowInfo.fishPoolId = message.getItemId();
                    serviceWindowInfo.peerUserId = message.getPeerUserId();
                    serviceWindowInfo.peerUserNick = message.getPeerUserNick();
                    serviceWindowInfo.messageSubject = message;
                    ServiceWindowActivity.startActivity(getContext(), serviceWindowInfo);
                    message.setUnreadMsgNum(0);
                }else {
                    TBSUtil.ctrlClicked(getActivity(), "Comment");
                    // Opens the item detail page with the message's item id as a string and asks
                    // it to scroll to the comments.
                    ItemParams itemParams = new ItemParams();
                    itemParams.setItemId(String.valueOf(message.getItemId()));
                    itemParams.setScrollToComment(true);
                    ItemDetailActivity.startActivity(rootView.getContext(), itemParams);
                }
                // Runs after every branch so the unread changes made above are redrawn.
                if(messageListAdapter != null){
                    messageListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void deleteMessage(@NotNull final MessageSubject message) {
                // The positive button (取消) only cancels the dialog; deletion runs from the
                // negative button (确定).
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("删除消息").setMessage("是否确定删除?")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消
                                dialog.cancel();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The store deletion runs first; if it throws, the catch also skips
                            // the list removal.
                            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().deleteMessageSubject(message);
                            // Walks the adapter's list by index and removes each entry equal to
                            // the message according to MessageSubject.equals.
                            for(int i = 0; i<messageListAdapter.getList().size(); i++){
                                if(messageListAdapter.getList().get(i).equals(message)){
                                    messageListAdapter.getList().remove(i);
                                }
                            }
                            messageListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        };
        mListView.setAdapter(messageListAdapter);
        mListView.useDefaultLoadingFooter(true);
        // Only onNextPage acts; the other callbacks are left empty.
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onNextPage() {
                loadData(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollTooLong(boolean scrollTooLong) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Activity thisActivity = activity;
        // Invalidates the window's decor view one second after attach, using the current activity
        // if the fragment is still attached and the captured one otherwise; any exception is
        // ignored.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(getActivity() != null) {
                        getActivity().getWindow().getDecorView().invalidate();
                    } else {
                        thisActivity.getWindow().getDecorView().invalidate();
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    /**
     * Does nothing before initView has run (mStateView null), which leaves isFirstInit false so
     * the next resume tries again.
     */
    public void initDate() {
        if (mStateView != null) {
            mStateView.setPageLoading();
            loadData(true);
            isFirstInit = true;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Logged-out resumes do nothing here; onChangeTabResume handles the login prompt.
        if(UserLoginInfo.getInstance().isLogin()){
            if(!isFirstInit){
                initDate();
            }else{
                try {
                    // After the first load, a resume only asks the message store for the unread
                    // count instead of reloading the list.
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().getUnRead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A refresh starts from a fresh PageInfo; a next-page call raises pageNumber by one. For
     * example, with pageNumber at 1, a next-page call requests page 2, and if that fails
     * pageNumber is set back to 1 so the next scroll asks for page 2 again.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            mPageInfo = new IMessageService.PageInfo();
        } else {
            mPageInfo.pageNumber += 1;
        }
        messageService.getMessageSubjectList(mPageInfo).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn result) {
                try {
                    // Only MessageResponse data is handled; any other data leaves the views
                    // unchanged.
                    if (result.getData() instanceof MessageResponse) {
                        MessageResponse<MessageSubject> messageResponse = (MessageResponse<MessageSubject>) result.getData();
                        if (isRefresh) {
                            // An empty or missing first page shows the "好冷清~" error state, whose
                            // retry action reloads page one.
                            if (messageResponse.getItems() == null || messageResponse.getItems().size() < 1) {
                                mStateView.setPageError("好冷清~");
                                mStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
                                    @Override
                                    public void onActionRefresh() {
                                        loadData(true);
                                    }
                                });
                            }else{
                                mStateView.setPageCorrect();
                                // Refreshed items replace the adapter's list: addItemTop clears it first.
                                messageListAdapter.addItemTop(messageResponse.getItems());
                            }

                        } else {
                            // A next page is always appended, even when it is empty.
                            mStateView.setPageCorrect();
                            messageListAdapter.addItemLast(messageResponse.getItems());
                        }
                        // Forwards the total unread count when it is positive, otherwise the favor
                        // unread count negated, otherwise zero. For example, a total of 0 and a
                        // favor count of 3 sends -3.
                        if (messageResponse.getTotalUnreadMsgNum() > 0) {
                            IdleFishTbwMessage.getUnReadReceiver().onMessageSubjectUnReadReceivedChanged(messageResponse.getTotalUnreadMsgNum());
                        } else if (messageResponse.getFavorUnreadMsgNum() > 0) {
                            IdleFishTbwMessage.getUnReadReceiver().onMessageSubjectUnReadReceivedChanged(messageResponse.getFavorUnreadMsgNum() * -1);
                        }else{
                            IdleFishTbwMessage.getUnReadReceiver().onMessageSubjectUnReadReceivedChanged(0);
                        }

                        // Both completion calls run whichever kind of load this was, ending both
                        // the refresh spinner and the footer loading state.
                        mPullRefreshView.onRefreshComplete();
                        mListView.requestNextPageComplete();
                        // nextPage is a string; only the exact value "true" allows more pages.
                        if ("true".equals(messageResponse.getNextPage())) {
                            mListView.hasMore(true);
                        } else {
                            mListView.hasMore(false);
                        }
                        messageListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(final ResponseParameter result) {
                try {
                    // No toast is shown for the two session messages ERR_SID_INVALID and
                    // FAIL_SYS_SESSION_EXPIRED; every other message is shown.
                    if (!("ERR_SID_INVALID".equals(result.getMsg()) || "FAIL_SYS_SESSION_EXPIRED".equals(result.getMsg()))) {
                        Toast.showText(rootView.getContext(),
                                result.getMsg());
                    }
                    mPullRefreshView.onRefreshComplete();
                    mListView.requestNextPageComplete();
                    // A failed refresh shows the error state with a retry that reloads page one; a
                    // failed next page only steps pageNumber back.
                    if (isRefresh) {
                        mStateView.setPageError();
                        mStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
                            @Override
                            public void onActionRefresh() {
                                loadData(true);
                            }
                        });
                    } else {
                        mPageInfo.pageNumber -= 1;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Registered during field initialization, so the observer exists from construction, before any
     * view; a REFRESH_MESSAGE notification reloads page one.
     */
    private Observer refreshObserver = NotificationCenter.defaultCenter().addObserver("REFRESH_MESSAGE"
            , new NotificationReceiver() {
        @Override
        public void receive(Notification notification) {
            loadData(true);
        }
    });

    /**
     * Acts only when userInfo holds a non-blank uniqKey and the adapter exists; uniqKey is used
     * only as this check, and the messageSubject from userInfo is handed to the adapter to
     * refresh.
     */
    private Observer refreshItemObserver = NotificationCenter.defaultCenter().addObserver("REFRESH_MESSAGE_ITEM"
            , new NotificationReceiver() {
                @Override
                public void receive(Notification notification) {
                    String uniqKey = (String) notification.userInfo().get("uniqKey");
                    MessageSubject messageSubject = (MessageSubject) notification.userInfo().get("messageSubject");
                    if (StringUtil.isNotBlank(uniqKey) && messageListAdapter != null) {
                        messageListAdapter.refreshMessageSubject(messageSubject);
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            });


    /**
     * Lets a caller request the guide; the flag is read only in the login success callback.
     */
    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Both observers are removed here, so notifications stop reaching this fragment once it is
        // destroyed.
        NotificationCenter.defaultCenter().removeObserver(refreshObserver);
        NotificationCenter.defaultCenter().removeObserver(refreshItemObserver);
    }
}
