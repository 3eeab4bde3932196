/*
 * Runs one service-window chat screen between the logged-in user and a peer, driven by a
 * ServiceWindowInfo that comes either from an intent extra or from a decoded URI query. onCreate
 * sets tracking properties, then injects the views, then initView wires the refresh, input, menu
 * and card listeners, and initData loads the menu and the first history page. It also registers
 * this activity as the message channel's receiver for a subject built from the current user, peer
 * and pool. Older history pages are put in front of the shared ImAdapter, and sent or received
 * cards go at its end. The shared state is the adapter, the request parameter objects, isLoading
 * and loadGeneration, and finish pushes the last card back out as a REFRESH_MESSAGE_ITEM
 * notification.
 */
package com.taobao.fleamarket.im.swindow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.Jump;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.ImAdapter;
import com.taobao.fleamarket.im.ImViewType;
import com.taobao.fleamarket.im.OnImListener;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.im.swindow.bean.MenuDO;
import com.taobao.fleamarket.im.swindow.bean.MenuRequestParameter;
import com.taobao.fleamarket.im.swindow.bean.ServiceMsgRequestParameter;
import com.taobao.fleamarket.im.swindow.service.IServiceWindowService;
import com.taobao.fleamarket.im.swindow.service.ServiceWindowServiceImpl;
import com.taobao.fleamarket.im.swindow.view.ServiceWindowView;
import com.taobao.fleamarket.im.utils.ImCardConverter;
import com.taobao.fleamarket.im.view.ImView4Pic;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.FishPullToRefreshListView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.pulltorefresh.PullToUpRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.SingleUiTask;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.ju.track.util.JsonUtil;
import com.jaltefen.message.TbwMessageContent;
import com.jaltefen.message.TbwMessageContentReceiver;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 服务窗界面
 */
@Jump("service_message_chat")
@PageName("FishPoolMasterSMS")
@NeedLogin
@XContentView(R.layout.im_window_main)
public class ServiceWindowActivity extends BaseFragmentActivity implements TbwMessageContentReceiver {
    /**
     * Extra key under which startActivity stores the serialized ServiceWindowInfo and onCreate
     * reads it back.
     */
    public final static String SERVICE_WINDOW_INFO = "serviceWindowInfo";

    @DataManager(ServiceWindowServiceImpl.class)
    private IServiceWindowService iServiceWindowService;

    @XView(R.id.pull_to_refresh_view)
    private PullToUpRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishPullToRefreshListView mListView;
    @XView(R.id.title_bar)
    private FishTitleBar fishTitleBar;
    @XView(R.id.chat_window)
    private ServiceWindowView serviceWindowView;
    /**
     * Set from the extra in onCreate or from the URI query in parseSchemeIntent; onCreate finishes
     * the activity when neither produced one.
     */
    private ServiceWindowInfo mServiceWindowInfo;
    private MenuRequestParameter menuRequestParameter = new MenuRequestParameter();
    private ServiceMsgRequestParameter serviceMsgRequestParameter = new ServiceMsgRequestParameter();
    private ImAdapter imAdapter = new ImAdapter();
    /**
     * True while a history request is pending, so a second pull does not send an overlapping
     * request; only the matching callback or initData clears it.
     */
    private boolean isLoading = false;
    /**
     * Incremented by each initData; each history callback compares it with the value captured when
     * its request was made, and drops itself on a mismatch.
     */
    private int loadGeneration = 0;
    /**
     * Conversation key built in initData; send, the login receiver and finish all depend on it.
     */
    private MessageSubject messageSubject;
    private MessageContent sendMessageContent;//最新发出去的消息

    /**
     * Ends the window when the conversation no longer belongs to the logged-in user, for example
     * after logout (user id null) or after switching accounts (ids differ), or when initData never
     * managed to build a subject.
     */
    private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (messageSubject == null || UserLoginInfo.getInstance().getUserIdByLong() == null || !UserLoginInfo.getInstance().getUserIdByLong().equals(messageSubject.getUserId())) {
                ServiceWindowActivity.this.finish();
            }
        }
    };

    /**
     * Takes the URI's encoded query, decodes it as UTF-8 and maps its parameters onto a new
     * ServiceWindowInfo. Any exception, such as an intent with no data URI, is swallowed and
     * leaves the previous info in place; an empty decoded query also changes nothing.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
        try {
            String param = intent.getData().getEncodedQuery();
            if (param != null) {
                param = URLDecoder.decode(param, "utf-8");
                if (!StringUtil.isEmptyOrNullStr(param)) {
                    mServiceWindowInfo = (ServiceWindowInfo) StringUtil.htmlParamToObject(param, ServiceWindowInfo.class);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An info object passed as an extra replaces one already parsed from a scheme URI.
        ServiceWindowInfo serviceWindowInfo = (ServiceWindowInfo) IntentUtils.getSerializableExtra(getIntent(), SERVICE_WINDOW_INFO);
        if (serviceWindowInfo != null) {
            this.mServiceWindowInfo = serviceWindowInfo;
        }
        if (mServiceWindowInfo == null) {
            finish();
            return;
        }
        // initView and initData dereference the annotated view fields, which nothing in this class
        // assigns, so they run only after injectActivity.
        updatePageArgs();
        XUtil.injectActivity(this);
        TaobaoLogin.getInstance().registerLoginReceiver(this, loginBroadcastReceiver);
        initView();
        initData();
    }

    /**
     * Starts from the info's own trackParams map, which is changed in place when present, or from
     * a new map. It adds the pool id and then merges the JSON map, whose keys win on a clash.
     * Example: trackParams {a=1}, fishPoolId 7, JSON {"a":"2"} gives {a=2, Fish_Pool_id=7}. A JSON
     * string that fails to parse is ignored, and a null pool id becomes the text "null".
     */
    private void updatePageArgs() {
        Map<String, String> trackParams = mServiceWindowInfo.trackParams;
        if(trackParams == null) {
            trackParams = new HashMap<String, String>();
        }
        trackParams.put("Fish_Pool_id", String.valueOf(mServiceWindowInfo.fishPoolId));
        if (!StringUtil.isEmptyOrNullStr(mServiceWindowInfo.trackParamsJson)) {
            try {
                Map<String, String> tpj = JsonUtil.jsonToMap(mServiceWindowInfo.trackParamsJson);
                trackParams.putAll(tpj);
            }catch (Throwable t){
            }
        }
        TBSUtil.updatePageProperties(this, trackParams);
    }

    /**
     * Resets the window for the current info, both on create and on each new intent: first page of
     * history, menu reload, new message subject and receiver, an empty list, and pulling enabled
     * again.
     */
    private void initData() {
        serviceMsgRequestParameter.pageNo = 1;
        serviceMsgRequestParameter.fishPoolId = mServiceWindowInfo.fishPoolId;
        serviceMsgRequestParameter.peerUserId = mServiceWindowInfo.peerUserId;

        if (fishTitleBar !=null) {
            fishTitleBar.setTitle(mServiceWindowInfo.peerUserNick);
            fishTitleBar.setBarClickInterface(this);
            fishTitleBar.findViewById(R.id.title_root).setBackgroundColor(getResources().getColor(R.color.white));
        }
        menuRequestParameter.fishPoolId = mServiceWindowInfo.fishPoolId;
        loadMenuData();
        try {
            // If building or registering the subject throws, messageSubject keeps its earlier
            // value (null on first run). In that case the login receiver closes the window on the
            // next login broadcast.
            messageSubject = MessageSubject.createSendMessageSubject(MessageType.SERVICE_WINDOW, UserLoginInfo.getInstance().getUserIdByLong(), mServiceWindowInfo.peerUserId, mServiceWindowInfo.fishPoolId);
            messageSubject.setPeerUserNick(mServiceWindowInfo.peerUserNick);
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().setReceiver(this, messageSubject);
        } catch (Throwable throwable) {
        }
        imAdapter.clear();
        // Clearing isLoading lets the fresh page-1 load start even while an old request is
        // pending. The generation bump turns that old callback into a no-op, so it cannot insert
        // stale messages or clear the new flag.
        isLoading = false;
        loadGeneration++;
        if (mListView != null) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        loadData();
    }

    private void loadMenuData() {
        // Menu callback: a null response or a null menu list leaves the menu view untouched.
        iServiceWindowService.getWindowMenu(menuRequestParameter, new CallBack<IServiceWindowService.MenuResponse>(this) {
            @Override
            public void callBack(IServiceWindowService.MenuResponse responseParameter) {
                if (responseParameter != null && responseParameter.getMenuDOList() != null) {
                    fillMenuView(responseParameter.getMenuDOList());
                }
            }
        });
    }

    private void fillMenuView(List<MenuDO> menuDOs) {
        serviceWindowView.setMenuDo(menuDOs);
    }

    /**
     * Requests the page of messages older than the oldest card shown, which is list index 0
     * because older pages are prepended. With an empty adapter the start timestamp is null, which
     * asks for the newest page. Returns at once if a request is already pending.
     */
    private void loadData() {
        if (!isLoading) {
            isLoading = true;
            if (imAdapter.getCount() > 0) {
                try {
                    serviceMsgRequestParameter.startTimeStamp = imAdapter.getList().get(0).createTimeStamp;
                } catch (Throwable e) {
                }
            } else {
                serviceMsgRequestParameter.startTimeStamp = null;
            }

            // Captured here so the callback can tell whether initData ran again while this request
            // was pending.
            final int generation = loadGeneration;
            iServiceWindowService.getWindowMessage(serviceMsgRequestParameter, new CallBack<IServiceWindowService.WindowMessageResponse>(this) {
                @Override
                public void callBack(IServiceWindowService.WindowMessageResponse responseParameter) {
                    // A response for a window loaded before the last initData is ignored.
                    if (generation != loadGeneration) {
                        return;
                    }
                    isLoading = false;
                    if(mListView != null) {
                        mListView.onRefreshComplete();
                    }
                    if (responseParameter != null && responseParameter.data != null) {
                        List<ImBean> list = responseParameter.data.getImBeanList();
                        if (list != null && list.size() > 0) {
                            int count = list.size();
                            // On page 1 the list jumps to the bottom after 100 ms. For older
                            // pages, selecting position count keeps the previously top card in
                            // view. Example: 20 cards prepended means setSelection(20) lands on
                            // the card that was first before the load.
                            imAdapter.addFirst(list);
                            if (responseParameter.requestParameter != null && responseParameter.requestParameter.pageNo == 1) {
                                scroll2Bottom(100);
                            } else if(imAdapter.getCount() >= count) {
                                (mListView.getRefreshableView()).setSelection(count);
                            }
                        } else {//没有下一页
                            // An empty page turns pulling off only when nextPage is explicitly
                            // false; a null or true nextPage leaves pulling on.
                            if (responseParameter.data.nextPage != null && !responseParameter.data.nextPage) {
                                if (mListView != null) {
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Two refresh sources share serviceMsgRequestParameter. The outer view's refresh resets pageNo
     * to 1, which makes the result scroll to the bottom. The list's pull-down increments pageNo to
     * fetch older history. Pull-up does nothing.
     */
    private void initView() {
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                serviceMsgRequestParameter.pageNo = 1;
                loadData();
            }
        });

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(imAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                serviceMsgRequestParameter.pageNo++;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        serviceWindowView.setOnChatWindowClickListener(new ChatWindowView.OnChatWindowClickListener() {
            // Time of the last text or face send, shared by both so that a send within 1000 ms of
            // any earlier one is refused. Example: a send at 5000 ms blocks a second one at 5800
            // ms (800 ≤ 1000) and allows one at 6001 ms.
            private long lastTimes = 0;

            @Override
            public void onChatMoreItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first entry of the more panel is handled; it opens the photo chooser,
                // whose result arrives in onActivityResult.
                if (position == 0) {
                    ChoosePhotosActivity.startActivity(ServiceWindowActivity.this, 1);
                }
            }

            @Override
            public void onClickActionMore(View view) {

            }

            @Override
            public void onClickFace(View view) {

            }

            @Override
            public boolean sendMsg(String content) {
                boolean bSend = false;
                if (StringUtil.isEmptyOrNullStr(content)) {
                    Toast.showText(ServiceWindowActivity.this, "内容不能为空");
                } else if (System.currentTimeMillis() - lastTimes <= 1000) {
                    Toast.showText(ServiceWindowActivity.this, "你发的太快了,我反应不过来了...");
                } else {
                    ImBean imBean = ImCardConverter.createCardBean(ImViewType.IM_TYPE_WORD, content);
                    addAndSendCard(imBean);
                    bSend = true;
                }
                return bSend;
            }

            @Override
            public boolean sendExpression(FaceItem faceItem) {
                boolean bSend = false;
                if (faceItem != null) {
                    if (System.currentTimeMillis() - lastTimes <= 1000) {
                        Toast.showText(ServiceWindowActivity.this, "你发的太快了,我反应不过来了...");
                    } else {
                        ImBean imBean = ImCardConverter.crateCardBean(faceItem);
                        addAndSendCard(imBean);
                        bSend = true;
                    }
                }
                return bSend;
            }

            // The card is appended before sending so it shows at once; lastTimes is set only after
            // the send call, so the throttle counts from a completed send attempt.
            private void addAndSendCard(ImBean imBean) {
                addCard2Window(imBean);
                send(imBean);
                lastTimes = System.currentTimeMillis();
            }
        });
        serviceWindowView.setOnMenuClickListener(new ServiceWindowView.OnMenuClickListener() {
            @Override
            public void onClickMenu(MenuDO menuDO) {
                // A menu URL takes priority and navigates away. Otherwise a menu with a payload
                // becomes a card that is appended to the list only; it is not passed to send.
                if (menuDO != null) {
                    if (!StringUtil.isEmptyOrNullStr(menuDO.menuUrl)) {
                        JumpUtil.jump(ServiceWindowActivity.this, menuDO.menuUrl);
                    } else if (menuDO.msgPayLoad != null) {
                        ImBean imBean = ImCardConverter.createCardBean(menuDO);
                        addCard2Window(imBean);
                    }
                }
            }
        });
        imAdapter.setOnChatViewListener(new OnImListener() {
            @Override
            public void onClickSendError(ImBean imBean) {
                if (imBean != null) {
                    // A picture that failed during upload (sendFailedType 1) is uploaded again
                    // from its local path, which its mediaUrl still holds, as a new card in place
                    // of the failed one. Any other failure resets the status to 0 and resends
                    // the same bean.
                    if (imBean.type == ImViewType.IM_TYPE_PIC.type && imBean.sendFailedType == 1) {
                        imAdapter.getList().remove(imBean);
                        sendImage(imBean.content.body.get("mediaUrl"));
                    } else {
                        imBean.sendStatus = 0;
                        send(imBean);
                        imAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onClickImage(ImBean imBean) {
                if (imBean != null) {
                    List<ImBean> list = imAdapter.getList();
                    if (list.size() > 0) {
                        ArrayList<String> _list = new ArrayList<String>();
                        int index = 0;
                        for (int i = 0; i < list.size(); i++) {
                            ImBean bean = list.get(i);
                            String url = ImView4Pic.getMediaUrl(bean);
                            if (bean.type == ImViewType.IM_TYPE_PIC.type && url != null) {
                                _list.add(url);
                                if (bean.index == imBean.index) {
                                    index = _list.size() - 1;
                                }
                            }
                        }
                        startActivity(FullScreenDetailActivity.createIntent(ServiceWindowActivity.this, index, _list));
                    }
                }
            }
        });
        // Any touch on the list collapses the input panels. Returning false lets the list still
        // scroll and handle clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (serviceWindowView != null) {
                    serviceWindowView.resetView();
                }
                return false;
            }
        });
    }

    /**
     * Maps a card to channel content and returns null for a null card. The pool id goes into the
     * item id, the sender is the card's userId in both branches (which must parse as a long), and
     * the receiver is the peer. Only pictures (URL and attributes), faces (URL) and words (text)
     * copy a body; other types carry no media or text.
     */
    public MessageContent createMessageContent(ImBean imBean) {
        MessageContent messageContent = null;
        if (imBean != null) {
            messageContent = new MessageContent();
            messageContent.chatType = 1;
            if (imBean.createTimeStamp != null) {
                messageContent.setCreateTimeStamp(imBean.createTimeStamp);
            }
            messageContent.setItemId(mServiceWindowInfo.fishPoolId);
            if (imBean.isMe()) {
                messageContent.setSenderId(Long.parseLong(imBean.userId));
                messageContent.setSenderName(imBean.userName);
                messageContent.setReceiverId(mServiceWindowInfo.peerUserId);
                messageContent.setRecevierName(mServiceWindowInfo.peerUserNick);
            } else {
                messageContent.setReceiverId(mServiceWindowInfo.peerUserId);
                messageContent.setRecevierName(mServiceWindowInfo.peerUserNick);
                messageContent.setSenderId(Long.parseLong(imBean.userId));
                messageContent.setSenderName(imBean.userName);
            }
            messageContent.setMediaType(imBean.type);
            if (imBean.type == ImViewType.IM_TYPE_PIC.type) {
                messageContent.setMediaUrl(imBean.content.body.get("mediaUrl"));
                messageContent.setMediaAttr(imBean.content.body.get("mediaAttr"));
            } else if (imBean.type == ImViewType.IM_TYPE_FACE.type) {
                messageContent.setMediaUrl(imBean.content.body.get("mediaUrl"));
            } else if (imBean.type == ImViewType.IM_TYPE_WORD.type) {
                messageContent.setContent(imBean.content.body.get("content"));
            }
            // The client message id is the receiver id (for own cards) or the sender id, followed
            // by "_" and the nanosecond clock, so two quick sends get different ids.
            if (imBean.isMe()) {
                messageContent.setClientMessageId(messageContent.getReceiverId() + "_" + System.nanoTime());
            } else {
                messageContent.setClientMessageId(imBean.userId + "_" + System.nanoTime());
            }

        }
        return messageContent;
    }


    /**
     * Rebuilds the content and stamps it with the current time rather than the card's own time.
     * Any failure, including a null card making the content null, is logged and not rethrown, so
     * the card stays in the list.
     */
    private synchronized void send(ImBean imBean) {
        try {
            this.sendMessageContent = createMessageContent(imBean);
            sendMessageContent.setCreateTimeStamp(DateUtil.getDateTime());
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendMessage(messageSubject, sendMessageContent, imBean);
        } catch (Throwable throwable) {
            TBSUtil.errorLog("ServiceWindow.send", throwable);
        }
    }

    /**
     * Appends to the end of the list and scrolls down after 500 ms.
     */
    private void addCard2Window(ImBean imBean) {
        imAdapter.addLast(imBean);
        scroll2Bottom(500);
    }

    /**
     * Posts a delayed message to a Handler on the calling thread's looper. Selecting a position
     * equal to the item count moves the list to its end; exceptions such as a missing adapter are
     * ignored.
     */
    private void scroll2Bottom(long time) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    int count = (mListView.getRefreshableView()).getAdapter().getCount();
                    (mListView.getRefreshableView()).setSelection(count);
                } catch (Exception e) {
                }
            }
        }.sendEmptyMessageDelayed(1, time);
    }

    /**
     * Only the first path returned by the photo chooser is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {
            ArrayList images = data.getStringArrayListExtra("images_path");
            if (images != null && images.size() > 0) {
                String path = (String) images.get(0);
                sendImage(path);
            }
        }
    }

    /**
     * Two-stage picture send: initSuccess appends the local card, and onSuccess, after the upload,
     * sends the same bean and redraws. onFailed only redraws, so the card's failed state shows and
     * can be retried through onClickSendError.
     */
    private void sendImage(String path) {
        ImCardConverter.createPicCardBean(path, new ImCardConverter.CreatePicCardListener() {
            @Override
            public void onFailed(String message) {
                if (imAdapter != null) {
                    imAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void initSuccess(ImBean imBean) {
                addCard2Window(imBean);
            }

            @Override
            public void uploadProgress(int maxValue, int currValue) {

            }

            @Override
            public void onSuccess(ImBean imBean) {
                send(imBean);
                if (imAdapter != null) {
                    imAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the pond page when the window was not reached from a pool (fromFishPollId null) or was
     * reached from another pool. Example: from 3 with pool 7 opens pond 7. Coming from the same
     * pool, or having no info at all, simply closes the window.
     */
    @Override
    public void onBarRightClick() {
        TBSUtil.ctrlClicked(this, "FishPool");
        if (mServiceWindowInfo != null) {
            if (mServiceWindowInfo.fromFishPollId == null) {
                toPondActivity();
                return;
            } else if (!mServiceWindowInfo.fromFishPollId.equals(mServiceWindowInfo.fishPoolId)) {
                toPondActivity();
                return;
            }
        }
        finish();
    }

    /**
     * Starts the pond page for this window's pool, then closes the window.
     */
    private void toPondActivity() {
        PondActivity.startActivity(this, String.valueOf(mServiceWindowInfo.fishPoolId));
        finish();
    }

    /**
     * Only SEND refreshes are handled: the block is processed and the list redrawn so send
     * statuses update. Every other refresh type is ignored, as is any refresh once the activity is
     * finishing.
     */
    @Override
    public void onMessageContentReceived(@NotNull TbwMessageContent.PageContentListBlock result, @NotNull TbwMessageContentReceiver.ReFreshType reFreshType) {
        if (!isFinishing() && reFreshType.equals(TbwMessageContentReceiver.ReFreshType.SEND) && result != null) {
            result.processAndGetPageList();
            if (imAdapter != null) {
                imAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMessageContentReceived(@NotNull MessageContent messageContent) {
        if (!isFinishing()) {
            final ImBean imBean = ImCardConverter.createCardBean(messageContent);
            if (imBean != null) {
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        addCard2Window(imBean);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onMessageBlocked(boolean isHeInMyBlackList, boolean amIInHisBlackList) {

    }

    @Override
    public void onExceptionReceived(Exception exception) {
        // The two session-expiry codes are not shown to the user; every other message is. The list
        // is still redrawn so that pending cards show their state.
        if (!"ERR_SID_INVALID".equals(exception.getMessage()) && !"FAIL_SYS_SESSION_EXPIRED".equals(exception.getMessage())) {
            Toast.showText(this, exception.getMessage());
        }
        if (!isFinishing() && imAdapter != null) {
            imAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the scheme URI of the new intent is read, not its extra. Because a failed parse keeps
     * the old info, initData then reloads whichever info is current.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        parseSchemeIntent(intent);
        if (mServiceWindowInfo != null) {
            initData();
        }
    }

    /**
     * Before closing, turns the adapter's last card into content (overwriting sendMessageContent)
     * and copies it into the info's own subject. It sets that subject's unread count to 0 and
     * posts REFRESH_MESSAGE_ITEM with its key. It then clears the read count for the channel
     * subject and releases the content channel. Every failure is swallowed so super.finish always
     * runs, including the early finish from onCreate with no info.
     */
    @Override
    public void finish() {
        try {
            if (mServiceWindowInfo != null && mServiceWindowInfo.messageSubject != null) {
                final MessageSubject _messageSubject = mServiceWindowInfo.messageSubject;
                if (imAdapter != null) {
                    this.sendMessageContent = createMessageContent(imAdapter.getLastImBean());
                }
                if (sendMessageContent != null) {
                    _messageSubject.setUnreadMsgNum(0);
                    _messageSubject.setCreateTimeStamp(sendMessageContent.getCreateTimeStamp());
                    _messageSubject.setSenderId(sendMessageContent.getSenderId());
                    _messageSubject.setSenderName(sendMessageContent.getSenderName());
                    // The nick fields receive the same name values as the name fields.
                    _messageSubject.setSenderNick(sendMessageContent.getSenderName());
                    _messageSubject.setReceiverId(sendMessageContent.getReceiverId());
                    _messageSubject.setRecevierName(sendMessageContent.getRecevierName());
                    _messageSubject.setRecevierNick(sendMessageContent.getRecevierName());
                    _messageSubject.setContent(sendMessageContent.getContent());
                    _messageSubject.setMediaType(sendMessageContent.getMediaType());
                    _messageSubject.setMediaUrl(sendMessageContent.getMediaUrl());
                    NotificationCenter.defaultCenter().post(new DefaultNotification("REFRESH_MESSAGE_ITEM") {
                        @NotNull
                        @Override
                        public Map<Object, Object> userInfo() {
                            Map<Object, Object> map = new HashMap<Object, Object>();
                            map.put("uniqKey", _messageSubject.getUniqKey());
                            map.put("messageSubject", _messageSubject);
                            return map;
                        }
                    });
                }
            }
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(messageSubject);
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().release();
        } catch (Throwable t) {
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        try {
            // Any error from unregistering is swallowed, which also covers the case where onCreate
            // finished before registering.
            TaobaoLogin.getInstance().unregisterLoginReceiver(this, loginBroadcastReceiver);
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    /**
     * Does nothing for a null context or info; otherwise the window opens only after the login
     * callback reports success.
     */
    public static void startActivity(final Context context, final ServiceWindowInfo serviceWindowInfo) {
        if (context != null && serviceWindowInfo != null) {
            FishLogin.login(new FishLoginCallBack(context) {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, ServiceWindowActivity.class);
                    intent.putExtra(ServiceWindowActivity.SERVICE_WINDOW_INFO, serviceWindowInfo);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Serializable so it can travel as an intent extra, and also filled from URI query parameters.
     * fromFishPollId is compared with fishPoolId for the title-bar action, and messageSubject is
     * read only in finish.
     */
    public static class ServiceWindowInfo implements Serializable {
        public Long fishPoolId;
        public Long peerUserId;
        public String peerUserNick;
        public Long fromFishPollId;
        public MessageSubject messageSubject;
        public HashMap<String,String> trackParams;
        public String trackParamsJson;
    }
}
