/*
 * Shows a paged list of message subjects from pond members, fetched through IMessageService and
 * rendered by an anonymous MessageListAdapter subclass. A pull-to-refresh, a retry on the state
 * view, or either of two notification observers reload page 1, and reaching the list end loads the
 * next page; all of these go through loadData, which owns pageNumber. Tapping a row opens a
 * service window and clears its unread count, while deleting asks for confirmation first. When the
 * activity finishes with a subject from its intent, it returns that subject's key as a result and
 * posts an item-refresh notification.
 */
package com.taobao.fleamarket.message.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.message.adapter.MessageListAdapter;
import com.taobao.fleamarket.message.datamanager.IMessageService;
import com.taobao.fleamarket.message.datamanager.impl.MessageServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.jaltefen.message.bean.MessageResponse;
import com.jaltefen.message.bean.MessageSubject;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 塘民消息
 */
@PageName("FishPoolPeopleMessage")
public class PondMemberChatActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    /**
     * Filled from the layout by XUtil.injectActivity in onCreate, which runs after setContentView.
     */
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    @XView(R.id.list_view)
    private FishListView mListView;

    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;

    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    private MessageListAdapter messageListAdapter;

    /**
     * Supplies the deferred page requests that loadData attaches its done and fail callbacks to.
     */
    private IMessageService messageService = new MessageServiceImpl();

    /**
     * Page last requested: loadData sets it to 1 on refresh and adds one for the next page, and
     * the fail callback takes that one back off.
     */
    public int pageNumber = 1;
    public int rowsPerPage = 20;

    /**
     * Read from the intent in initDate; when it is null, finish skips updateMessageSubject.
     */
    private MessageSubject mMessageSubject;
    /**
     * Both values are overwritten by each successful response; the URL enables the right bar
     * action and the unread total is written back in updateMessageSubject.
     */
    private String fishPoolManagerUrl;
    private int totalUnreadMsgNum;

    /**
     * Registered by the field initializer, so it is active from construction, before onCreate,
     * until onDestroy removes it; any post of this name reloads page 1.
     */
    private Observer refreshObserver = NotificationCenter.defaultCenter().addObserver("REFRESH_MESSAGE", new NotificationReceiver() {
        @Override
        public void receive(Notification notification) {
            loadData(true);
        }
    });

    /**
     * Same as above for the item-level name, which updateMessageSubject also posts.
     */
    private Observer refreshItemObserver = NotificationCenter.defaultCenter().addObserver("REFRESH_MESSAGE_ITEM", new NotificationReceiver() {
        @Override
        public void receive(Notification notification) {
            loadData(true);
        }
    });

    /**
     * 新建跳转到塘民消息的Intent
     */
    public static Intent createIntent(@NotNull Context context, @NotNull MessageSubject messageSubject) {
        // The extra key must match the one initDate reads back.
        Intent intent = new Intent(context, PondMemberChatActivity.class);
        intent.putExtra("message_subject", messageSubject);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_pond_member);
        // Must follow setContentView, since the annotated views are looked up in the inflated
        // layout.
        XUtil.injectActivity(this);
        initActionBar();
        //初始化消息列表
        messageListAdapter = new MessageListAdapter(PondMemberChatActivity.this) {
            @Override
            public void readMessage(MessageSubject message) {
                // Opens the service window for the tapped subject, using its item id as the pool
                // id and its peer user fields.
                TBSUtil.ctrlClicked(PondMemberChatActivity.this, "FishPoolPeopleMessage");
                ServiceWindowActivity.ServiceWindowInfo serviceWindowInfo = new ServiceWindowActivity.ServiceWindowInfo();
                serviceWindowInfo.fishPoolId = message.getItemId();
                serviceWindowInfo.peerUserId = message.getPeerUserId();
                serviceWindowInfo.peerUserNick = message.getPeerUserNick();
                serviceWindowInfo.messageSubject = message;
                ServiceWindowActivity.startActivity(getContext(), serviceWindowInfo);
                try {
                    // Wrapped so that a failure in the shared unread store still lets the local
                    // count reset below run.
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets the row in memory so its badge clears on the next redraw without a
                // reload.
                message.setUnreadMsgNum(0);
                if (messageListAdapter != null)
                    messageListAdapter.notifyDataSetChanged();
            }

            @Override
            public void deleteMessage(final MessageSubject message) {
                // The positive button is labelled 取消 and only cancels; the negative button, 确定,
                // performs the deletion.
                new AlertDialog.Builder(getContext()).setTitle("删除消息").setMessage("是否确定删除?")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Removes the subject from the shared store first, then from the
                            // adapter's list by equals, and redraws.
                            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().deleteMessageSubject(message);
                            for (int i = 0; i < messageListAdapter.getList().size(); i++) {
                                if (messageListAdapter.getList().get(i).equals(message))
                                    messageListAdapter.getList().remove(i);
                            }
                            messageListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        };
        // The state view's retry calls onActionRefresh, which reloads page 1.
        mStateView.setActionExecutor(this);
        mListView.setAdapter(messageListAdapter);
        mListView.useDefaultLoadingFooter(true);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onScrollTooLong(boolean b) {

            }

            // Triggered when the list reaches its end; the footer stays loading until
            // requestNextPageComplete is called in loadData.
            @Override
            public void onNextPage() {
                loadData(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A pull gesture reloads page 1; every path of loadData calls onRefreshComplete to end the
        // spinner, except a done callback whose exception occurs before that call.
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData(true);
            }
        });
    }

    public void initActionBar() {
        mTitleBar.setBarClickInterface(this);
        mTitleBar.setTitle("塘民消息");
        mTitleBar.setRightMoreEnable();
        mTitleBar.setRightText("鱼塘管理");
    }

    @Override
    public void initDate() {
        // Runs the first load only when the state view was injected, showing the loading page
        // until a callback replaces it.
        mMessageSubject = (MessageSubject) IntentUtils.getSerializableExtra(getIntent(), "message_subject");
        if (mStateView != null) {
            mStateView.setPageLoading();
            loadData(true);
        }
    }

    /**
     * 更新数据
     */
    private void loadData(final boolean isRefresh) {
        // For example, with pages 1 and 2 loaded, scrolling asks for page 3, while a refresh asks
        // for page 1 again.
        if (isRefresh) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        messageService.getPondMemberMessageList(pageNumber).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn result) {
                try {
                    // Ends the pull spinner before parsing so it stops even when parsing throws.
                    mPullRefreshView.onRefreshComplete();
                    // Data of any other type, including null, adds no rows. A refresh then shows
                    // the empty page.
                    if (result.getData() instanceof MessageResponse) {
                        // Unchecked cast: the element type is assumed to be MessageSubject.
                        MessageResponse<MessageSubject> messageResponse = (MessageResponse<MessageSubject>) result.getData();
                        boolean listEmpty = false;
                        if (isRefresh) {
                            // Only a refresh can produce the empty page; a next-page response is
                            // appended as it is.
                            if (messageResponse == null || messageResponse.getItems() == null || messageResponse.getItems().size() < 1) {
                                listEmpty = true;
                            } else {
                                messageListAdapter.addItemTop(messageResponse.getItems());
                            }
                        } else {
                            messageListAdapter.addItemLast(messageResponse.getItems());
                        }
                        fishPoolManagerUrl = messageResponse.getFishPoolManagerUrl();
                        totalUnreadMsgNum = messageResponse.getTotalUnreadMsgNum();

                        // Releases the list's next-page request so another can start.
                        mListView.requestNextPageComplete();

                        // Paging continues only on the exact string "true"; null or any other
                        // value ends it.
                        if ("true".equals(messageResponse.getNextPage())) {
                            mStateView.setPageCorrect();
                            mListView.hasMore(true);
                        } else {
                            mStateView.setPageCorrect();
                            mListView.hasMore(false);
                        }
                        // Runs after setPageCorrect so the empty message replaces the correct page
                        // state.
                        if (listEmpty) {
                            setListEmpty();
                        }
                        messageListAdapter.notifyDataSetChanged();
                    } else {
                        mListView.requestNextPageComplete();
                        if (isRefresh) {
                            setListEmpty();
                        }
                    }
                } catch (Exception e) {
                    // On a parse error the list is still released, and only a refresh shows the
                    // error page, since a failed next page leaves loaded rows visible.
                    e.printStackTrace();
                    mListView.requestNextPageComplete();
                    if (isRefresh) {
                        mStateView.setPageError();
                    }
                }
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter result) {
                // Undoes the increment, for example from 3 back to 2, so the next scroll asks for
                // page 3 again.
                if (!isRefresh) {
                    pageNumber--;
                }
                try {
                    // No toast is shown for these two session message strings; every other message
                    // is shown as given.
                    if (!"ERR_SID_INVALID".equals(result.getMsg()) && !"FAIL_SYS_SESSION_EXPIRED".equals(result.getMsg())) {
                        Toast.showText(PondMemberChatActivity.this, result.getMsg());
                    }
                    mPullRefreshView.onRefreshComplete();
                    mListView.requestNextPageComplete();
                    if (isRefresh) {
                        mStateView.setPageError();
                        // Replaces the retry target with one that also reloads page 1.
                        mStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
                            @Override
                            public void onActionRefresh() {
                                loadData(true);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 更新MessageSubject
     */
    private void updateMessageSubject() {
        // Acts only when rows are shown; mMessageSubject is non-null here because finish checks it
        // first.
        if (messageListAdapter != null && messageListAdapter.getCount() > 0) {
            mMessageSubject.setUnreadMsgNum(totalUnreadMsgNum);
            try {
                Intent intent = new Intent();
                intent.putExtra("uniqKey", mMessageSubject.getUniqKey());
                // Returns the subject's key with result code 1000 to the starting activity.
                setResult(1000, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The notification carries the key and the subject, whose unread count is now the
            // total from the last response.
            NotificationCenter.defaultCenter().post(new DefaultNotification("REFRESH_MESSAGE_ITEM") {
                @NotNull
                @Override
                public Map<Object, Object> userInfo() {
                    Map<Object, Object> map = new HashMap<Object, Object>();
                    map.put("uniqKey", mMessageSubject.getUniqKey());
                    map.put("messageSubject", mMessageSubject);
                    return map;
                }
            });
        }
    }

    /**
     * 列表为空时的提示
     */
    private void setListEmpty() {
        mStateView.setPageEmpty("您还没有收到任何塘民消息!");
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    public void finish() {
        // Sends the update before super.finish so the result is set while the activity is
        // finishing.
        if (mMessageSubject != null)
            updateMessageSubject();
        super.finish();
    }

    @Override
    public void onBarLeftClick() {
        super.onBarLeftClick();
        onBackPressed();
    }

    @Override
    public void onBarRightClick() {
        // Does nothing until a response has supplied a non-empty manager URL.
        if (!StringUtil.isEmpty(fishPoolManagerUrl)) {
            WebHybridLauncher.startWithTitle(this, fishPoolManagerUrl, "鱼塘管理");
            TBSUtil.ctrlClicked(this, "FishPoolManage");
        }
    }

    @Override
    public void onActionRefresh() {
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both observers so further posts no longer reload this activity.
        NotificationCenter.defaultCenter().removeObserver(refreshObserver);
        NotificationCenter.defaultCenter().removeObserver(refreshItemObserver);
    }

}
