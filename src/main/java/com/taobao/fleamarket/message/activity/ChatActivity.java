/*
 * Runs one chat conversation screen: a message list fed by the messaging content service, an input
 * panel for text, expressions and photos, and a top panel describing the trade or item the
 * conversation is about. initDate or onNewIntent binds this activity as the service's receiver for
 * the MessageSubject carried in the intent and asks for the newest page. Pages come back through
 * onMessageContentReceived, which builds the list adapter once per conversation and repositions
 * the list. Every onResume calls updateTrade, which fills the top panel from the first order found
 * for the peer and item, or falls back to updateItemDetailDO when there is none. finish writes
 * back the conversation summary, the read count and the image URL pool before releasing the
 * service.
 */
package com.taobao.fleamarket.message.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.comment.MessageDetailListAdapter;
import com.taobao.fleamarket.activity.comment.SystemMessageDetailListAdapter;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.FlauntActivity;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.activity.person.tradestatue.TradeAction;
import com.taobao.fleamarket.activity.person.tradestatue.TradeOpeDialog;
import com.taobao.fleamarket.activity.person.tradestatue.TradeOperateImpl;
import com.taobao.fleamarket.activity.person.tradestatue.TradeOperateInterface;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.rate.model.CreateRateParameters;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.bean.order.MessageOrderList;
import com.taobao.fleamarket.bean.order.OrderBySeller;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.order.OrderService;
import com.taobao.fleamarket.detail.activity.BuildOrderActivity;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.message.adapter.ChatDetailListAdapter;
import com.taobao.fleamarket.message.entity.ChatImageUrlPool;
import com.taobao.fleamarket.message.ui.ResizeLayout;
import com.taobao.fleamarket.message.widget.CopyPopupWindow;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.ui.widget.FishEditText;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.InputUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.TbwMessageContent;
import com.jaltefen.message.TbwMessageContentReceiver;
import com.jaltefen.message.bean.ChatMessage;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.type.ChatMessageType;
import com.jaltefen.message.bean.type.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Implements TbwMessageContentReceiver so the content service can deliver conversation pages,
 * single new messages, errors and block status to this screen through the callbacks below.
 */
@NeedLogin
@PageName("IM")
public class ChatActivity extends BaseActivity implements TbwMessageContentReceiver {
    /**
     * Result code set by updateMessageSubject together with a "uniqKey" extra, so the caller can
     * tell which conversation summary changed.
     */
    public static final int RESULT_CODE = 1000;
    private Button btnOrder;
    private Button btnBuy;
    private ImageView btnMore;
    private PullToRefreshListView listView;
    private MessageSubject mMessageSubject;
    private FishTitleBar mTitleBar;
    private MessageDetailListAdapter mDetailListAdapter;
    private TextView tvPrice;
    private TextView tvLogisticsPrice;
    private TextView tvStatus;
    /**
     * Id of the user logged in when onCreate ran; loginBroadcastReceiver compares the current id
     * against it and closes the screen when they differ.
     */
    private long initUserId;
    /**
     * Image URLs seen in this conversation, keyed by the subject's uniqKey. Loaded lazily by the
     * adapter callbacks, saved in finish, and saved then dropped in onNewIntent before switching
     * conversations.
     */
    private ChatImageUrlPool chatImageUrlPool;
    /**
     * Set after any send is handed to the service; finish uses it to rebuild the conversation
     * summary from the last list row, then clears it.
     */
    private boolean isSendMsg = false;
    private ChatWindowView chatWindowView;
    private ImageView ivClock;
    private Observer tradeCloseObserver;
    private TradeOpeDialog mTradeOpeDialog;
    private TradeOperateInterface mOperation;
    /**
     * Orders returned by the last updateTrade call. getTrade() treats the first element as the
     * current trade, and getTrade(String) searches all of them by bizOrderId.
     */
    private List<Trade> tradeList;
    @DataManager(PostServiceImpl.class)
    private IPostService mPostService;
    private TextView mChatTip;
    private FishNetworkImageView ivOrder;
    /**
     * Item details loaded by updateItemDetailDO; the btnBuy click handler chooses between selling,
     * resolving a draft and buying from its fields.
     */
    private ItemDetailDO mItemDetailDO;
    private ResizeLayout mResizeLayout;
    /**
     * Copy/paste popup, created on the first showCopy call from the adapter; until then a long
     * press on the input field shows nothing.
     */
    private CopyPopupWindow mPopupWindow;
    private Dialog copyImageDialog;
    private FishNetworkImageView ivCopyImage;

    /**
     * Stores the subject under "message_subject", the same key initDate and onNewIntent read back.
     */
    public static Intent createIntent(@NotNull Context context, @NotNull MessageSubject mMessageSubject) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("message_subject", mMessageSubject);
        return intent;
    }

    /**
     * Builds a CHAT subject from the logged-in user to the peer about the given item and opens the
     * screen. Any exception while building or starting is printed and swallowed, so the caller
     * gets no signal of failure.
     */
    public static void startActivity(@NotNull Context context, long itemId, long peerUserId, @NotNull String peerUserNick) {
        try {
            MessageSubject ms = MessageSubject
                    .createSendMessageSubject(MessageType.CHAT, UserLoginInfo.getInstance().getUserIdByLong(), peerUserId, itemId);
            ms.setPeerUserNick(peerUserNick);
            context.startActivity(createIntent(context, ms));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        // Only intents with a data URI are handled. When no subject is stored here, initDate finds
        // none and finishes the screen.
        if (intent.getData() != null) {
            try {
                String itemId = intent.getData().getQueryParameter("itemId");
                String peerUserId = intent.getData().getQueryParameter("peerUserId");
                String userId = intent.getData().getQueryParameter("receiverId");
                // The link is accepted only when its receiverId equals the logged-in user's id. A
                // missing or non-numeric peerUserId or itemId makes Long.parseLong throw, which
                // the catch below absorbs.
                if (UserLoginInfo.getInstance().getUserId().equals(userId)) {
                    mMessageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT, UserLoginInfo.getInstance().getUserIdByLong(), Long.parseLong(peerUserId), Long.parseLong(itemId));
                    // Puts the subject into the extras under the key initDate reads, so a link
                    // behaves like an intent built by createIntent.
                    intent.putExtra("message_subject", mMessageSubject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_detail);
        // Views are bound before the login check, so they exist even on the path that finishes at
        // once.
        initView();
        if (!UserLoginInfo.getInstance().isLogin()) {
            finish();
        } else {
            // Listens for TRADE_CLOSE and reloads the panel only when the closed trade's
            // bizOrderId equals the current trade's; notifications for other orders are ignored.
            tradeCloseObserver = NotificationCenter.defaultCenter().addObserver("TRADE_CLOSE", new NotificationReceiver() {
                @Override
                public void receive(Notification notification) {
                    if (getTrade() != null) {
                        // The notification is expected to carry a Trade under the "closeStatue"
                        // key.
                        Trade tradeInfo = (Trade) notification.userInfo().get("closeStatue");
                        if (getTrade().bizOrderId.equals(tradeInfo.bizOrderId)) {
                            updateTrade();
                        }
                    }
                }
            });
            initActionBar();
            initUserId = UserLoginInfo.getInstance().getUserIdByLong();
            // Registered only on the logged-in path; onDestroy unregisters it.
            TaobaoLogin.getInstance().registerLoginReceiver(this, loginBroadcastReceiver);
        }
    }

    private void initView() {
        chatWindowView = (ChatWindowView) findViewById(R.id.chat_window);
        {
            listView = (PullToRefreshListView) findViewById(R.id.list);
            // Pull-down starts disabled; onMessageContentReceived switches it to PULL_FROM_START
            // only while the page list reports more older pages.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulling down asks for older messages; they come back through
                    // onMessageContentReceived with the STAY refresh type handled there.
                    loadMore();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A fling closes the soft keyboard and collapses the input panel, so the list
                    // gets the full height while scrolling fast.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        hideSoftKeyBoard();
                        chatWindowView.resetView();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            final FishEditText contentView = chatWindowView.getChatContentView();
            if (contentView != null) {
                // Long-pressing the input field offers a paste from the copy popup, once that
                // popup has been created.
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mPopupWindow != null) {
                            mPopupWindow.showParse(contentView);
                        }
                        // Returns true to consume the long press, so the view's default long-press
                        // handling does not also run.
                        return true;
                    }
                });
            }
            chatWindowView.setOnChatWindowClickListener(new ChatWindowView.OnChatWindowClickListener() {
                // Time of the last expression send attempt, used for the one-second throttle in
                // sendExpression.
                private long lastTimes;

                @Override
                public boolean sendMsg(String content) {
                    // Blank text is not sent and false is returned; true is returned only after
                    // the message was handed to the service.
                    if (!StringUtil.isBlank(content)) {
                        try {
                            // The message carries the item id and the peer as receiver, both taken
                            // from the current subject.
                            ChatMessage chatMessage = new ChatMessage(mMessageSubject, ChatMessageType.TEXT, content);
                            chatMessage.setItemId(mMessageSubject.getItemId());
                            chatMessage.setRecevierUserId(mMessageSubject.getPeerUserId());
                            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendChatMessage(mMessageSubject, chatMessage);
                            // Scrolls after a 200 ms delay, giving the list a moment to receive
                            // the new row first.
                            scroll2Bottom(200);
                            isSendMsg = true;
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                public boolean sendExpression(FaceItem faceItem) {
                    if (faceItem != null) {
                        // Throttles expressions: with lastTimes at 10000 ms and now at 10800 ms
                        // the gap is 800, which is at most 1000, so a "you are sending too fast"
                        // toast is shown and false is returned.
                        if (System.currentTimeMillis() - lastTimes <= 1000) {
                            Toast.showText(ChatActivity.this, "你发的太快了,我反应不过来了...");
                        } else {
                            try {
                                String content;
                                // The sent payload is the face code when the item has one,
                                // otherwise its icon URL.
                                if (faceItem.face != null) {
                                    content = faceItem.face.code;
                                } else {
                                    content = faceItem.iconShowUrl;
                                }
                                MessageContent messageContent = IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().generatorFaceMessageContent(mMessageSubject, content);
                                messageContent.setError(false);
                                // The displayed text is replaced with the icon name in brackets,
                                // for example "smile" becomes "[smile]".
                                messageContent.setContent("[" + faceItem.iconName + "]");
                                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendChatMessage(mMessageSubject, messageContent);
                                scroll2Bottom(200);
                                isSendMsg = true;
                                return true;
                            } catch (Throwable e) {
                            } finally {
                                // Runs on success and on failure, so a failed attempt also opens a
                                // new one-second throttle window.
                                lastTimes = System.currentTimeMillis();
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void onClickFace(View view) {
                }

                @Override
                public void onClickActionMore(View view) {
                }

                @Override
                public void onChatMoreItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first entry of the more panel is handled: it opens the photo
                    // chooser for one photo, whose result arrives in onActivityResult.
                    if (position == 0) {
                        ChoosePhotosActivity.startActivity(ChatActivity.this, 1);
                    }
                }
            });
        }
        {//宝贝信息
            tvPrice = (TextView) findViewById(R.id.tv_price);
            tvLogisticsPrice = (TextView) findViewById(R.id.tv_logistics_price);
            tvStatus = (TextView) findViewById(R.id.tv_status);
            btnOrder = (Button) findViewById(R.id.btn_order);
            ivOrder = (FishNetworkImageView) findViewById(R.id.iv_order);
            btnBuy = (Button) findViewById(R.id.btn_buy);
            btnMore = (ImageView) findViewById(R.id.iv_second);
            // Needs a current trade. The button's label decides the action: the "buy now" label
            // calls buyNow for the subject's item, and any other label is passed to the trade
            // dialog as the chosen operation.
            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputUtil.hideSoftInputFromWindow(ChatActivity.this, v);
                    if (getTrade() != null) {
                        String statusText = btnOrder.getText().toString();
                        if ("立即购买".equals(statusText)) {
                            if (mMessageSubject != null && mOperation != null) {
                                mOperation.buyNow(String.valueOf(mMessageSubject.getItemId()));
                            }
                        } else if (mTradeOpeDialog != null) {
                            mTradeOpeDialog.opeItemClick(statusText, getTrade());
                        }
                    }
                }
            });
            // Branches in order: the seller with a positive bid sells to the peer; a draft item is
            // resolved through the post service; otherwise the user's own item gets a "cannot buy
            // your own item" toast and another user's item opens ordering. Without item details
            // but with a trade, the order screen is opened by item id.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ownership is decided by comparing the item's userId as a string with the
                    // logged-in user id.
                    if (mItemDetailDO != null && String.valueOf(mItemDetailDO.userId).equals(UserLoginInfo.getInstance().getUserId()) && mItemDetailDO.bidPrice != null && mItemDetailDO.bidPrice > 0) {
                        sellToHim();
                    } else if (mItemDetailDO != null && ItemInfo.AuctionType.DRAFT.type.equals(mItemDetailDO.auctionType)) {
                        mPostService.draftResolve(mItemDetailDO.id, new CallBack<IPostService.DraftResponse>(ChatActivity.this) {
                            @Override
                            public void callBack(IPostService.DraftResponse responseParameter) {
                                // The button is restyled only when the response reports success.
                                if (btnBuy != null && responseParameter.result != null && responseParameter.result.result) {
                                    alreadyResolve();
                                }
                            }
                        });
                    } else {
                        if (mItemDetailDO != null) {
                            if (String.valueOf(mItemDetailDO.userId).equals(UserLoginInfo.getInstance().getUserId())) {
                                android.widget.Toast.makeText(ChatActivity.this, "不能购买自己的商品", android.widget.Toast.LENGTH_SHORT).show();
                            } else {
                                toBuy();
                            }

                        } else if (getTrade() != null) {
                            startActivity(BuildOrderActivity.createIntent(ChatActivity.this, String.valueOf(mMessageSubject.getItemId())));
                        }
                    }
                }
            });
            // The button's tag must hold a List of operations for the dialog; any other tag, or
            // none, does nothing.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputUtil.hideSoftInputFromWindow(ChatActivity.this, v);
                    if (getTrade() != null) {
                        Object o = v.getTag();
                        if (o != null && o instanceof List && getTrade() != null && mTradeOpeDialog != null) {
                            mTradeOpeDialog.showOpeDialog(ChatActivity.this, getTrade(), (List) o);
                        }
                    }
                }
            });
            // Tapping the order row opens the current trade's order detail; nothing happens
            // without a trade.
            findViewById(R.id.ln_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getTrade() != null) {
                        OrderDetailActivity.startActivity(ChatActivity.this, getTrade().bizOrderId);
                    }
                }
            });
            // The thumbnail opens the item detail for the subject's item id, whether or not a
            // trade exists.
            ivOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessageSubject != null) {
                        ItemDetailActivity.startActivity(ChatActivity.this, String.valueOf(mMessageSubject.getItemId()));
                    }
                }
            });
            ivClock = (ImageView) findViewById(R.id.iv_clock);
            //聊天tip
            mChatTip = (TextView) findViewById(R.id.chat_tip);
        }
        mResizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
        // Touching the layout closes the keyboard and collapses the panel; returning false lets
        // the touch continue to other handlers.
        mResizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                chatWindowView.resetView();
                return false;
            }
        });
        // The first scroll may run before any adapter is set; scroll2Bottom's catch absorbs that
        // case.
        scroll2Bottom(2000);
    }

    /**
     * Creates an order from the peer's bid with the seller acting. The button stays disabled while
     * the request runs and is enabled again in both callbacks.
     */
    private void sellToHim() {
        if (mMessageSubject != null) {
            long itemId = mMessageSubject.getItemId();
            // Callers reach this only after checking mItemDetailDO is not null and has a positive
            // bid.
            long bidPriceId = mItemDetailDO.bidPriceId;
            long buyerId = mMessageSubject.getPeerUserId();

            TBSUtil.ctrlClicked(this, "Page_im-Button-Sell", "item_id=" + itemId, "buyer_id=" + buyerId);
            btnBuy.setEnabled(false);
            OrderService.getInstance().createOrderBySeller(bidPriceId, buyerId, itemId).done(new DoneCallback<MtopBaseReturn>() {
                @Override
                public void onDone(final MtopBaseReturn result) {
                    btnBuy.setEnabled(true);
                    final OrderBySeller data = (OrderBySeller) result.getData();
                    Log.e("TRACE", "onDone");
                    // A new order changes both the messages and the trade, so the newest page and
                    // the trade panel are both reloaded.
                    refreshTop();
                    updateTrade();
                }
            }).fail(new FailCallback<ResponseParameter>() {
                @Override
                public void onFail(ResponseParameter result) {
                    btnBuy.setEnabled(true);
                    // The error toast needs the screen to be running and a non-blank message.
                    if (isRunning() && StringUtil.isNotBlank(result.getMsg())) {
                        Toast.showText(ChatActivity.this, result.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void initDate() {
        super.initDate();
        if (getIntent() != null) {
            MessageSubject messageSubject = (MessageSubject) IntentUtils.getSerializableExtra(getIntent(), "message_subject");
            if (messageSubject != null) {
                mMessageSubject = messageSubject;
                try {
                    // After this call the service delivers this subject's pages and events to the
                    // receiver callbacks of this class.
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().setReceiver(this, mMessageSubject);
                    refreshTop();
                    setTitle(mMessageSubject.getPeerUserNick());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    /**
     * Posts a delayed message to a Handler on the calling thread's looper, then selects the
     * position equal to the adapter count to move to the end of the list.
     */
    private void scroll2Bottom(long time) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Exceptions, including the case of no adapter yet, are swallowed, so the scroll
                // is simply skipped.
                try {
                    int count = ((ListView) listView.getRefreshableView()).getAdapter().getCount();
                    ((ListView) listView.getRefreshableView()).setSelection(count);
                } catch (Exception e) {
                }
            }
        }.sendEmptyMessageDelayed(1, time);
    }

    public void initActionBar() {
        mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        // The title bar reports its clicks to this activity through onBarLeftClick,
        // onBarRightClick and onBarMoreClick.
        mTitleBar.setBarClickInterface(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title bar is updated only when it has been bound and the title is not null.
        if (mTitleBar != null && title != null) {
            mTitleBar.setTitle(title.toString());
        }
    }

    @Override
    public void onBarLeftClick() {
        finish();
    }

    @Override
    public void onBarRightClick() {

    }

    @Override
    public void onBarMoreClick() {
        // Opens the peer's profile by nickname; skipped when the nickname is null or empty.
        if (mMessageSubject != null && !StringUtil.isEmptyOrNullStr(mMessageSubject.getPeerUserNick())) {
            startActivity(UserInfoActivity.createIntent(this, mMessageSubject.getPeerUserNick()));
        }
    }


    /**
     * Asks the service to reload the newest page; the result arrives through
     * onMessageContentReceived.
     */
    private void refreshTop() {
        try {
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().refreshTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the row count before loading so the STAY branch can work out how many older rows
     * were added above.
     */
    private void loadMore() {
        try {
            if (mDetailListAdapter != null) {
                oldLength = mDetailListAdapter.getCount();
            }
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().loadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExceptionReceived(Exception e) {
        // Session errors ("ERR_SID_INVALID" and "FAIL_SYS_SESSION_EXPIRED") are not shown; every
        // other exception message is toasted.
        if (!"ERR_SID_INVALID".equals(e.getMessage()) && !"FAIL_SYS_SESSION_EXPIRED".equals(e.getMessage())) {
            Toast.showText(this, e.getMessage());
        }
        if (mDetailListAdapter != null) {
            mDetailListAdapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh state even on failure, so the spinner does not stay visible.
        listView.onRefreshComplete();
    }

    /**
     * Used only to post the delayed reposition in the STAY branch.
     */
    private Handler mHandler = new Handler();
    /**
     * Adapter row count captured by loadMore before older messages are requested.
     */
    private int oldLength = 0;

    @Override
    public void onMessageContentReceived(TbwMessageContent.PageContentListBlock pageContentListBlock, ReFreshType reFreshType) {
        if (isRunning()) {
            // The adapter is built from the first page list it receives; later blocks only notify
            // it and do not hand it a new list.
            PageList<MessageContent> messageContentPageList = pageContentListBlock.processAndGetPageList();
            if (mDetailListAdapter == null) {
                // SYSTEM subjects get the read-only system adapter, and CHAT subjects get the chat
                // adapter below with its send, rate, share, copy and image callbacks.
                if (mMessageSubject.getType() == MessageType.SYSTEM.getValue()) {
                    mDetailListAdapter = new SystemMessageDetailListAdapter(this, messageContentPageList);
                } else if (mMessageSubject.getType() == MessageType.CHAT.getValue()) {
                    mDetailListAdapter = new ChatDetailListAdapter(this, messageContentPageList) {
                        @Override
                        public void sendMessage(MessageContent messageContent) {
                            // Resending an image whose media URL does not start with "http" means
                            // the file is still local, so it is uploaded first and sent from the
                            // upload listener; every other message is resent through the service
                            // at once.
                            if (messageContent.getMediaType() == ChatMessageType.IMAGE.getValue() && !messageContent.getMediaUrl().startsWith("http")) {
                                PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
                                final PostPicInfo picInfo = new PostPicInfo();
                                picInfo.setPicPath(messageContent.getMediaUrl());
                                picInfo.setState(PostUploadPhoto.STATE_NEW);
                                // An empty path skips the upload, but the list is still notified
                                // below.
                                if (!StringUtil.isEmptyOrNullStr(messageContent.getMediaUrl())) {
                                    postUploadPhoto.doUpload(picInfo);
                                    try {
                                        // Clears the error flag before the listener is attached,
                                        // so the row no longer shows as failed while uploading.
                                        messageContent.setError(false);
                                        postUploadPhoto.setUploadPhotoListener(picInfo, new UploadChatPhotoListener(picInfo, messageContent));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mDetailListAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendChatMessage(mMessageSubject, messageContent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void toAppraisal(MessageContent messageContent) {
                            // Looks up the trade named by the message's orderId. If that order id
                            // is "VIEW_RATE" in the user's action list, the existing rating is
                            // opened; otherwise the rating form opens, with last argument 1 for
                            // the seller and 0 for the buyer.
                            if (messageContent.getAppendInfoMap() != null && !StringUtil.isBlank(messageContent.getAppendInfoMap().orderId)) {
                                Trade trade = getTrade(messageContent.getAppendInfoMap().orderId);
                                if (trade != null) {
                                    if (trade.sellerId.equals(UserLoginInfo.getInstance().getUserId())) {
                                        if (sellContains(trade, TradeAction.VIEW_RATE.key)) {
                                            TBSUtil.ctrlClicked(ChatActivity.this, "ViewRate", "is_rated=Y");
                                            startActivity(AppraisalActivity.createIntent(ChatActivity.this, trade.bizOrderId, UserLoginInfo.getInstance().getUserId()));
                                        } else {
                                            TBSUtil.ctrlClicked(ChatActivity.this, "ViewRate", "is_rated=N");
                                            startActivity(WriteRateActivity.createIntent(ChatActivity.this, new CreateRateParameters(0, Long.valueOf(Long.parseLong(trade.bizOrderId)), 1)));
                                        }
                                    } else if (trade.buyerId.equals(UserLoginInfo.getInstance().getUserId())) {
                                        if (buyContains(trade, TradeAction.VIEW_RATE.key)) {
                                            TBSUtil.ctrlClicked(ChatActivity.this, "ViewRate", "is_rated=Y");
                                            startActivity(AppraisalActivity.createIntent(ChatActivity.this, trade.bizOrderId, UserLoginInfo.getInstance().getUserId()));
                                        } else {
                                            TBSUtil.ctrlClicked(ChatActivity.this, "ViewRate", "is_rated=N");
                                            startActivity(WriteRateActivity.createIntent(ChatActivity.this, new CreateRateParameters(0, Long.valueOf(Long.parseLong(trade.bizOrderId)), 0)));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void toShare(MessageContent messageContent) {
                            // Needs a current trade and append info. The image is the thumbnail's
                            // drawing cache when one exists, otherwise the message's sharePicUrl.
                            if (getTrade() != null && messageContent.getAppendInfoMap() != null) {
                                Bitmap bitmap = ivOrder.getDrawingCache();
                                ShareParam shareParam = new ShareParam();
                                shareParam.setTitle("发现一个便宜的闲置宝贝！戳进捡漏！");
                                if (bitmap != null) {
                                    shareParam.setBitmap(bitmap);
                                } else {
                                    shareParam.setImageUrl(messageContent.getAppendInfoMap().sharePicUrl);
                                }
                                // The buyer gets a share sheet with a link built from the trade's
                                // auctionId; anyone else opens the flaunt screen for the order in
                                // "single" mode.
                                if (UserLoginInfo.getInstance().getUserId().equals(getTrade().buyerId)) {
                                    String url = "http://www.share.example/2shou/appRedirect.html?page=item&id=" + getTrade().auctionId;
                                    shareParam.setUrl(url);
                                    TBS.Adv.ctrlClicked(CT.Button, "Sharing");
                                    ShareSDK.getInstance(ChatActivity.this, "chatdetail", getTrade().auctionId, shareParam)
                                            .addUserId(UserLoginInfo.getInstance().getUserId())
                                            .show();
                                } else {
                                    TBS.Adv.ctrlClicked(CT.Button, "Sharing");
                                    FlauntActivity.startActivity(ChatActivity.this, "single", getTrade().bizOrderId);
                                }
                            }
                        }

                        @Override
                        public void showCopy(ViewHolder viewTag) {
                            // The popup is created once and reused. Its parse action opens the
                            // copy dialog for image messages and otherwise replaces the input
                            // field's text with the message content.
                            if (mPopupWindow == null) {
                                mPopupWindow = new CopyPopupWindow(viewTag) {
                                    @Override
                                    public void parse(@NotNull MessageContent messageContent) {
                                        if (messageContent.getMediaType() == ChatMessageType.IMAGE.getValue()) {
                                            showCopyImageDialog(messageContent);
                                        } else {
                                            if (chatWindowView.getChatContentView() != null) {
                                                chatWindowView.getChatContentView().setText(messageContent.getContent());
                                            }
                                        }
                                    }
                                };
                            }
                            mPopupWindow.show(viewTag);
                        }

                        @Override
                        public void cacheImageUrl(String url) {
                            if (mMessageSubject != null) {
                                if (chatImageUrlPool == null) {
                                    try {
                                        chatImageUrlPool = FishDaoManager.getInstance().load(ChatActivity.this, ChatImageUrlPool.class, mMessageSubject.getUniqKey());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (chatImageUrlPool == null) {
                                        chatImageUrlPool = new ChatImageUrlPool();
                                        chatImageUrlPool.setId(mMessageSubject.getUniqKey());
                                    }
                                }
                                chatImageUrlPool.add(url);
                            }
                        }

                        @Override
                        public void showImageUrl(String url) {
                            if (mMessageSubject != null) {
                                ArrayList<String> imageUrls = new ArrayList<String>();
                                if (chatImageUrlPool == null) {
                                    try {
                                        chatImageUrlPool = FishDaoManager.getInstance().load(ChatActivity.this, ChatImageUrlPool.class, mMessageSubject.getUniqKey());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A freshly created pool is seeded with the tapped URL, so the
                                    // viewer still has one image at index 0.
                                    if (chatImageUrlPool == null) {
                                        chatImageUrlPool = new ChatImageUrlPool();
                                        chatImageUrlPool.setId(mMessageSubject.getUniqKey());
                                        chatImageUrlPool.add(url);
                                    }
                                }
                                imageUrls.addAll(chatImageUrlPool.getImageUrls());
                                for (int i = 0; i < imageUrls.size(); i++) {
                                    if (url.equals(imageUrls.get(i))) {
                                        startActivity(FullScreenDetailActivity.createIntent(ChatActivity.this, i, imageUrls));
                                        return;
                                    }
                                }
                                startActivity(FullScreenDetailActivity.createIntent(ChatActivity.this, 0, imageUrls));
                            }
                        }
                    };
                }
                // The adapter is attached only when it is created; later blocks reuse the attached
                // one.
                listView.setAdapter(mDetailListAdapter);
            }
            // Pull-down is offered only while older pages remain.
            if (messageContentPageList.hasNext()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            mDetailListAdapter.notifyDataSetChanged();
            // MOVE_TO_BOTTOM always jumps to the end. MOVE_TO_BOTTOM_IF_BOTTOM jumps only when the
            // last visible position is above count minus 2: with 20 rows, position 19 jumps and
            // position 18 stays.
            if (reFreshType.equals(ReFreshType.MOVE_TO_BOTTOM)) {
                listView.getRefreshableView().setSelection(mDetailListAdapter.getCount());
            } else if (reFreshType.equals(ReFreshType.MOVE_TO_BOTTOM_IF_BOTTOM)) {
                if (listView.getRefreshableView().getLastVisiblePosition() > mDetailListAdapter.getCount() - 2) {
                    listView.getRefreshableView().setSelection(mDetailListAdapter.getCount());
                }
            } else if (reFreshType.equals(ReFreshType.STAY)) {
                // After older rows are prepended, the old top row sits at count minus oldLength.
                // With 20 rows before loading and 35 after, selection is 15; it is applied 300 ms
                // later, and only when positive.
                if (mDetailListAdapter != null) {
                    final int count = mDetailListAdapter.getCount();
                    final int selection = count - oldLength;
                    if (selection > 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ListView) listView.getRefreshableView()).setSelection(selection);
                            }
                        }, 300);
                    }
                }
            }
            // Clears the pull-to-refresh state for every refresh type.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onMessageContentReceived(MessageContent messageContent) {
        // A message with a non-zero subType refreshes the trade panel, from the main thread whatever thread delivers
        // the message (the panel's answer comes back to the thread that asked).
        if (messageContent.getSubType() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTrade();
                }
            });
        }
    }

    @Override
    public void onMessageBlocked(boolean isHeInMyBlackList, boolean amIInHisBlackList) {
        String chatTip = "";
        String talkTo = "";
        if (mMessageSubject != null) {
            // The peer's nickname is inserted into the "you blocked" tip; it stays empty when the
            // nickname is missing.
            if (!StringUtil.isEmpty(mMessageSubject.getPeerUserNick())) {
                talkTo = mMessageSubject.getPeerUserNick();
            }
        }
        if (isHeInMyBlackList) {
            chatTip = "您已屏蔽了“" + talkTo + "”，您将不再收到对方发送的信息";
        }
        if (amIInHisBlackList) {
            chatTip = "您已经被ta屏蔽，不能再给对方发送信息";
        }
        if (!StringUtil.isEmptyOrNullStr(chatTip)) {
            final String finalChatTip = chatTip;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChatTip(finalChatTip);
                }
            });
        }
    }

    @Override
    public void finish() {
        if (mMessageSubject != null) {
            if (isSendMsg) {
                updateMessageSubject();
                // Cleared so a second finish call does not rebuild and post the summary again.
                isSendMsg = false;
            }
            try {
                // Clears the unread counter for this conversation, whether or not anything was
                // sent.
                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageSubject().clearReadNum(mMessageSubject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatImageUrlPool != null) {
            try {
                // Saves the image URL pool so the full-screen viewer can list these images on a
                // later visit.
                FishDaoManager.getInstance().update(this, chatImageUrlPool);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    /**
     * Copies the last list row into the subject, sets the activity result and posts
     * REFRESH_MESSAGE_ITEM; does nothing when the adapter is missing or empty.
     */
    private void updateMessageSubject() {
        if (mDetailListAdapter != null && mDetailListAdapter.getCount() > 0) {
            MessageContent messageContent = mDetailListAdapter.getItem(mDetailListAdapter.getCount() - 1);
            // The unread count is reset to 0 because the user has just viewed the conversation.
            mMessageSubject.setUnreadMsgNum(0);
            mMessageSubject.setCreateTimeStamp(messageContent.getCreateTimeStamp());
            // Picks the peer by who sent the last row: if user 5 sent to user 9, the receiver
            // fields give peer 9; if 9 sent to 5, the sender fields give peer 9.
            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(messageContent.getSenderId()))) {
                mMessageSubject.setPeerUserId(messageContent.getReceiverId());
                mMessageSubject.setPeerUserName(messageContent.getRecevierName());
                mMessageSubject.setPeerUserNick(messageContent.getRecevierNick());
            } else {
                mMessageSubject.setPeerUserId(messageContent.getSenderId());
                mMessageSubject.setPeerUserName(messageContent.getSenderName());
                mMessageSubject.setPeerUserNick(messageContent.getSenderNick());
            }
            mMessageSubject.setSenderId(messageContent.getSenderId());
            mMessageSubject.setSenderName(messageContent.getSenderName());
            mMessageSubject.setSenderNick(messageContent.getSenderNick());
            mMessageSubject.setReceiverId(messageContent.getReceiverId());
            mMessageSubject.setRecevierName(messageContent.getRecevierName());
            mMessageSubject.setRecevierNick(messageContent.getRecevierNick());
            mMessageSubject.setType(messageContent.getType());
            mMessageSubject.setTypeDesc(messageContent.getTypeDesc());
            mMessageSubject.setSubType(messageContent.getSubType());
            mMessageSubject.setSubTypeDesc(messageContent.getSubTypeDesc());
            mMessageSubject.setContent(messageContent.getContent());
            mMessageSubject.setMediaType(messageContent.getMediaType());
            mMessageSubject.setMediaUrl(messageContent.getMediaUrl());

            try {
                Intent intent = new Intent();
                intent.putExtra("uniqKey", mMessageSubject.getUniqKey());
                setResult(RESULT_CODE, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The notification builds a new map on each userInfo call, carrying the uniqKey and
            // the subject as it is at that moment.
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
     * Fetches the orders between the peer and the item. A non-empty list switches the panel to
     * order mode; an empty one hides the order buttons and loads item details instead. It is
     * called on resume, after a matching TRADE_CLOSE, after selling, after messages with a
     * subType, after switching conversations and for request code 100.
     */
    private void updateTrade() {
        if (mMessageSubject != null) {
            OrderService.getInstance().getMessageOrderList(mMessageSubject.getPeerUserId(), mMessageSubject.getItemId()).done(new DoneCallback<MtopBaseReturn>() {
                @Override
                public void onDone(final MtopBaseReturn result) {
                    // Responses that arrive after the screen stops running are dropped.
                    if (isRunning()) {
                        MessageOrderList messageOrderList = (MessageOrderList) result.getData();
                        if (messageOrderList != null && messageOrderList.resultList != null && messageOrderList.resultList.size() > 0) {
                            btnOrder.setVisibility(View.VISIBLE);
                            btnBuy.setVisibility(View.GONE);
                            btnMore.setVisibility(View.VISIBLE);
                            tradeList = messageOrderList.resultList;
                            // The panel is filled only while a first trade exists and the user is
                            // still logged in.
                            if (getTrade() != null && UserLoginInfo.getInstance().isLogin()) {
                                ivOrder.setImageUrl(getTrade().auctionPictUrl, ImageSize.JPG_DIP_60);
                                tvPrice.setText("¥ " + getTrade().totalFee);
                                try {
                                    // A non-numeric or missing postFee falls back to the "0.0"
                                    // text; for example "12" is shown as 12.0.
                                    Double postFee = Double.parseDouble(getTrade().postFee);
                                    tvLogisticsPrice.setText("含运费" + postFee + "元");
                                } catch (Exception e) {
                                    tvLogisticsPrice.setText("含运费0.0元");
                                }
                                if (getTrade().status != null) {
                                    // Only statuses accepted by isRightStatue render the panel;
                                    // others leave status text and buttons as they were.
                                    if (!TradeStatus.isRightStatue(getTrade().status)) {
                                        //不需要处理
                                    } else {
                                        // Status text, buttons and the operation handlers are set
                                        // only when logistics data exists; its dummy flag is
                                        // passed to every renderer.
                                        if (getTrade().logisticsDO != null) {
                                            boolean dummy = getTrade().logisticsDO.dummy;
                                            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), getTrade().sellerId)) {//我是卖家
                                                TradeStatus.transform2EasyState(getTrade().status)
                                                        .setData(getTrade())
                                                        .showItemStatueDes(tvStatus, dummy)
                                                        .showMessageFirstButtonStatue(btnOrder, AdapterType.SOLD, dummy)
                                                        .showSecondButtonStatue(btnMore, AdapterType.SOLD, dummy);
                                                mOperation = new TradeOperateImpl(ChatActivity.this, AdapterType.SOLD);
                                            } else {//我是买家
                                                try {
                                                    // A buyer whose first action is PAY gets a
                                                    // highlighted order button. An empty action list or
                                                    // an unknown action throws, is printed, and leaves
                                                    // the default style.
                                                    final String key = TradeAction.getTradeAction(getTrade().tradeAction.buyerActions.get(0)).key;
                                                    if ("PAY".equalsIgnoreCase(key)) {
                                                        btnOrder.setTextColor(getResources().getColor(R.color.text_button_br));
                                                        btnOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_br));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                TradeStatus.transform2EasyState(getTrade().status)
                                                        .setData(getTrade())
                                                        .showItemStatueDes(tvStatus, dummy)
                                                        .showMessageFirstButtonStatue(btnOrder, AdapterType.BUY, dummy)
                                                        .showSecondButtonStatue(btnMore, AdapterType.BUY, dummy);
                                                mOperation = new TradeOperateImpl(ChatActivity.this, AdapterType.BUY);
                                            }
                                            // Rebuilt on each refresh with the seller or buyer
                                            // operations chosen above, for use by the order and
                                            // more buttons.
                                            mTradeOpeDialog = new TradeOpeDialog(mOperation);
                                            // Finished states (trade successful, trade closed,
                                            // refund successful) show the done icon, a blank
                                            // status hides the icon, and any other status shows
                                            // the clock.
                                            if ("交易成功".equals(tvStatus.getText()) || "交易关闭".equals(tvStatus.getText()) || "退款成功".equals(tvStatus.getText())) {
                                                ivClock.setVisibility(View.VISIBLE);
                                                ivClock.setImageResource(R.drawable.message_ok);
                                            } else {
                                                if (StringUtil.isBlank(tvStatus.getText())) {
                                                    ivClock.setVisibility(View.GONE);
                                                } else {
                                                    ivClock.setVisibility(View.VISIBLE);
                                                    ivClock.setImageResource(R.drawable.message_clock);
                                                }
                                            }
                                            // For a buyable trade the buyer sees the buy button,
                                            // while the seller loads item details, which may show
                                            // a bid to sell against.
                                            if (getTrade().canBuy) {
                                                if (!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), getTrade().sellerId)) {
                                                    btnBuy.setVisibility(View.VISIBLE);
                                                } else {//我是卖家
                                                    updateItemDetailDO();
                                                }
                                            }
                                            // Runs after the icon choice, so a closed trade ends
                                            // up with the "chat before trading" text and no icon.
                                            if (StringUtil.isBlank(tvStatus.getText()) || "交易关闭".equals(tvStatus.getText())) {
                                                ivClock.setVisibility(View.GONE);
                                                tvStatus.setText("交易前聊一聊");
                                            }
                                        }
                                    }
                                }
                                findViewById(R.id.ln_order).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_no_order).setVisibility(View.GONE);
                            }
                        } else {
                            btnOrder.setVisibility(View.GONE);
                            btnMore.setVisibility(View.GONE);
                            updateItemDetailDO();
                        }
                    }
                }
            }).fail(new FailCallback<ResponseParameter>() {
                @Override
                public void onFail(ResponseParameter result) {
                    // On failure the order row is hidden only when there is a message to toast.
                    if (isRunning() && StringUtil.isNotBlank(result.getMsg())) {
                        Toast.showText(ChatActivity.this, result.getMsg());
                        findViewById(R.id.ln_order).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Loads the item by its id and the peer id and fills the same panel views updateTrade uses,
     * deciding what btnBuy shows from ownership, draft type, canBuy and any bid.
     */
    private void updateItemDetailDO() {
        Log.e("TRACE", "更新宝贝详情---->com.taobao.idle.item.detail");

        OrderService.getInstance().getItemDetailById(String.valueOf(mMessageSubject.getItemId()), Long.toString(mMessageSubject.getPeerUserId())).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(final MtopBaseReturn result) {
                if (isRunning()) {
                    OrderService.ItemDetailDOResponseParameter itemDetailDOResponseParameter = (OrderService.ItemDetailDOResponseParameter) result.getData();
                    if (itemDetailDOResponseParameter != null) {
                        // Replaced on every successful response, including with null when the
                        // response has no item.
                        mItemDetailDO = itemDetailDOResponseParameter.item;
                        if (mItemDetailDO != null) {
                            ((FishNetworkImageView) findViewById(R.id.iv_order)).setImageUrl(mItemDetailDO.picUrl, ImageSize.JPG_DIP_60);
                            // Draft items show their draft condition in the price field, with no
                            // shipping text and no status.
                            if (ItemInfo.AuctionType.DRAFT.type.equals(mItemDetailDO.auctionType)) {
                                tvPrice.setText(mItemDetailDO.draftCondition);
                                tvLogisticsPrice.setText("");
                                tvStatus.setVisibility(View.GONE);
                            } else {
                                ((FishNetworkImageView) findViewById(R.id.iv_order)).setImageUrl(mItemDetailDO.picUrl, ImageSize.JPG_DIP_60);
                                // Non-draft items show price plus postPrice; for example 100 and
                                // 10 give "¥ " followed by 110 as formatted by doubleToString.
                                tvPrice.setText("¥ " + StringUtil.doubleToString(Double.valueOf(mItemDetailDO.price + mItemDetailDO.postPrice)));
                                tvLogisticsPrice.setText("含运费" + mItemDetailDO.postPrice + "元");
                                tvStatus.setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.ln_order).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_no_order).setVisibility(View.GONE);
                            // On the user's own item, a draft shows the "resolved" label when
                            // buyable and is invisible otherwise, while non-drafts hide the
                            // button. A positive bid then overrides both with "sell to them" and a
                            // status of the bid divided by 100.0; 1250 becomes 12.5.
                            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(mItemDetailDO.userId))) {
                                if (ItemInfo.AuctionType.DRAFT.type.equals(mItemDetailDO.auctionType)) {
                                    btnBuy.setVisibility(View.VISIBLE);
                                    if (mItemDetailDO.canBuy) {
                                        btnBuy.setText("解决了");
                                    } else {
                                        btnBuy.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    btnBuy.setVisibility(View.GONE);
                                }
                                if (mItemDetailDO.bidPrice != null && mItemDetailDO.bidPrice > 0) {
                                    //"卖给Ta" 按钮，文案格式：买家出价¥（元）
                                    btnBuy.setVisibility(View.VISIBLE);
                                    btnBuy.setText("卖给Ta");
                                    tvStatus.setText("买家出价¥" + StringUtil.doubleToString(Double.valueOf(mItemDetailDO.bidPrice / 100.0)));
                                    tvStatus.setVisibility(View.VISIBLE);
                                    ivClock.setVisibility(View.GONE);
                                }
                            } else {
                                // On someone else's item, a buyable non-draft shows "buy now" with
                                // the "chat before trading" status; drafts hide the button; a
                                // non-buyable item keeps the button's space but makes it
                                // invisible.
                                if (mItemDetailDO.canBuy) {
                                    if (ItemInfo.AuctionType.DRAFT.type.equals(mItemDetailDO.auctionType)) {
                                        btnBuy.setVisibility(View.GONE);
                                    } else {
                                        btnBuy.setText("立即购买");
                                        tvStatus.setText("交易前聊一聊");
                                        btnBuy.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btnBuy.setVisibility(View.INVISIBLE);
                                }
                            }

                        } else {
                            // No item in the response: the order row is replaced by the no-order
                            // text.
                            findViewById(R.id.ln_order).setVisibility(View.GONE);
                            findViewById(R.id.tv_no_order).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.ln_order).setVisibility(View.GONE);
                        findViewById(R.id.tv_no_order).setVisibility(View.VISIBLE);
                    }
                    // Runs after every branch above: with no bid or a zero bid the status resets
                    // to "chat before trading" and the clock is hidden.
                    if (mItemDetailDO != null && (mItemDetailDO.bidPrice == null || (mItemDetailDO.bidPrice != null && mItemDetailDO.bidPrice == 0))) {
                        tvStatus.setText("交易前聊一聊");
                        ivClock.setVisibility(View.GONE);
                    }
                }
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter result) {
                // Failures always toast the message and switch to the no-order text.
                if (isRunning()) {
                    Toast.showText(ChatActivity.this, result.getMsg());
                    findViewById(R.id.ln_order).setVisibility(View.GONE);
                    findViewById(R.id.tv_no_order).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Links one upload to the message it belongs to. Completion swaps the local path for the
     * uploaded URL and sends the message; failure toasts and marks the message as failed. Progress
     * is ignored.
     */
    private class UploadChatPhotoListener extends UploadPhotoListener {
        private PostPicInfo postPicInfo;
        private MessageContent mMessageContent;

        private UploadChatPhotoListener(PostPicInfo ppi, MessageContent messageContent) {
            postPicInfo = ppi;
            mMessageContent = messageContent;
        }

        @Override
        public void uploadProgress(int maxValue, int currValue) {
        }

        @Override
        public void onCompleteUpload() {
            try {
                mMessageContent.setError(false);
                mMessageContent.setMediaUrl(postPicInfo.getPicUrl());
                // Sending from here marks the conversation as changed, so finish rebuilds its
                // summary.
                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendChatMessage(mMessageSubject, mMessageContent);
                isSendMsg = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String msg) {
            Toast.showText(ChatActivity.this, msg);
            // Only the flag changes here; the list is not notified in this method.
            mMessageContent.setError(true);
        }

    }

    /**
     * Shows the draft as resolved and disables the button, so it cannot start another resolve
     * request.
     */
    private void alreadyResolve() {
        btnBuy.setText("解决了");
        btnBuy.setBackgroundColor(getResources().getColor(R.color.buy_now_black));
        btnBuy.setClickable(false);
        btnBuy.setEnabled(false);
        btnBuy.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the trade on every resume, so changes made on order, rating or payment screens
        // are shown on return.
        updateTrade();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MessageSubject messageSubject = (MessageSubject) IntentUtils.getSerializableExtra(intent, "message_subject");
        // Switches only when the new subject has a different uniqKey, or when no subject is set;
        // the same conversation keeps its state.
        if (messageSubject != null && (mMessageSubject == null || !mMessageSubject.getUniqKey().equals(messageSubject.getUniqKey()))) {
            if (chatImageUrlPool != null) {
                try {
                    // The old conversation's image pool is saved and dropped, so the next lookup
                    // loads the pool for the new uniqKey.
                    FishDaoManager.getInstance().update(this, chatImageUrlPool);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatImageUrlPool = null;
            }
            // Dropping the adapter makes the next page build and attach a new one for the new
            // subject.
            mDetailListAdapter = null;
            try {
                // The same binding steps as initDate, plus a trade refresh for the new peer and
                // item.
                mMessageSubject = messageSubject;
                updateTrade();
                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().setReceiver(this, mMessageSubject);
                refreshTop();
                setTitle(mMessageSubject.getPeerUserNick());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 only triggers a trade refresh.
        if (requestCode == 100) {
            updateTrade();
        } else if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {
            // Only the first chosen path is used; an empty or missing list does nothing.
            ArrayList<String> pathList = data.getStringArrayListExtra("images_path");
            if (pathList != null && pathList.size() > 0) {
                String imagePath = pathList.get(0);
                PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
                final PostPicInfo picInfo = new PostPicInfo();
                picInfo.setPicPath(imagePath);
                picInfo.setState(PostUploadPhoto.STATE_NEW);
                if (!StringUtil.isEmptyOrNullStr(imagePath)) {
                    // The upload starts here; the listener attached below sends the message once
                    // the upload completes.
                    postUploadPhoto.doUpload(picInfo);
                    try {
                        MessageContent messageContent = IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().generatorImageMessageContent(mMessageSubject, imagePath);
                        // read only the image size for the message attributes
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile allocates no pixels and only
                        // fills outWidth and outHeight; Android sets them to -1 when decoding
                        // fails.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        // The attribute is "width x height" with no spaces, for example
                        // "1080x1920".
                        messageContent.setMediaAttr(options.outWidth + "x" + options.outHeight);
                        postUploadPhoto.setUploadPhotoListener(picInfo, new UploadChatPhotoListener(picInfo, messageContent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void toBuy() {
        if (mItemDetailDO != null) {
            // Opens ordering with the full item details; does nothing before they are loaded.
            com.taobao.fleamarket.detail.activity.BuildOrderActivity.startActivity(this, mItemDetailDO);
        }
    }

    private void showChatTip(String tip) {

        // A tip that is already showing is not restarted, and nothing happens when the view is
        // missing.
        if (mChatTip == null || mChatTip.getVisibility() == View.VISIBLE) {
            return;
        }

        mChatTip.setText(tip);
        Animation animation = null;
        float yOffset = DensityUtil.dip2px(this, 36);
        // Slides the tip down 36 dp into place; one reversed repeat slides it back out, each pass
        // lasting 1500 ms after a 500 ms start offset.
        animation = new TranslateAnimation(0, 0, -yOffset, 0);

        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setDuration(1500);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visible only while the animation runs, and gone again when it ends.
                mChatTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mChatTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mChatTip.setAnimation(animation);
        animation.start();
    }

    /**
     * The first order is the current trade; null when there are no orders.
     */
    private Trade getTrade() {
        if (tradeList != null && tradeList.size() > 0) {
            return tradeList.get(0);
        }
        return null;
    }

    /**
     * 根据BizOrderId查找trade
     */
    private Trade getTrade(@NotNull String uuid) {
        if (tradeList != null && tradeList.size() > 0) {
            for (Trade trade : tradeList) {
                if (trade.bizOrderId.equals(uuid)) {
                    return trade;
                }
            }
        }
        return null;
    }

    /**
     * Null-tolerant check; a missing trade, action set or buyer list counts as not containing the
     * action.
     */
    private boolean buyContains(Trade trade, String action) {
        if (trade != null && trade.tradeAction != null && trade.tradeAction.buyerActions != null && trade.tradeAction.buyerActions.contains(action)) {
            return true;
        }
        return false;
    }

    /**
     * Same check as buyContains, against the seller's action list.
     */
    private boolean sellContains(Trade trade, String action) {
        if (trade != null && trade.tradeAction != null && trade.tradeAction.sellerActions != null && trade.tradeAction.sellerActions.contains(action)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (chatWindowView != null && chatWindowView.isShowMore()) {
            chatWindowView.resetView();
            chatWindowView.hideSoftKeyBoard();
        } else {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on logout or on a different user: with initUserId 100 and a current id of
            // 200 the screen closes.
            if (UserLoginInfo.getInstance().getUserIdByLong() == null || !UserLoginInfo.getInstance().getUserIdByLong().equals(initUserId)) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the login receiver and the TRADE_CLOSE observer registered in onCreate.
        TaobaoLogin.getInstance().unregisterLoginReceiver(this, loginBroadcastReceiver);
        NotificationCenter.defaultCenter().removeObserver(tradeCloseObserver);
    }

    /**
     * The dialog is built once and reused. The image view's tag carries the message being offered,
     * and "send" forwards its remote URL and size attribute as a new image message, so nothing is
     * uploaded again.
     */
    private void showCopyImageDialog(@NotNull MessageContent messageContent) {
        if (isRunning()) {
            if (copyImageDialog == null) {
                View contentView = getLayoutInflater().inflate(R.layout.copy_image_dialog, null);
                ivCopyImage = (FishNetworkImageView) contentView.findViewById(R.id.iv_copy_image);
                copyImageDialog = new AlertDialog.Builder(this).setView(contentView)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                copyImageDialog.dismiss();
                            }
                        }).setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    MessageContent mContent = (MessageContent) ivCopyImage.getTag();
                                    if (mContent != null) {
                                        // The text content is empty because an image message
                                        // carries its data in the media URL and attribute.
                                        ChatMessage chatMessage = new ChatMessage(mMessageSubject, ChatMessageType.IMAGE, "");
                                        chatMessage.setMediaUrl(mContent.getMediaUrl());
                                        chatMessage.setItemId(mMessageSubject.getItemId());
                                        chatMessage.setRecevierUserId(mMessageSubject.getPeerUserId());
                                        chatMessage.setMediaAttr(mContent.getMediaAttr());
                                        IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().sendChatMessage(mMessageSubject, chatMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                copyImageDialog.dismiss();
                            }
                        }).create();
            }
            // The tag is replaced before each showing, so the send button always reads the message
            // currently displayed.
            ivCopyImage.setTag(messageContent);
            ivCopyImage.setImageUrl(messageContent.getMediaUrl(), ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
                @Override
                public void onLoadingStart(FishNetworkImageView imageView) {

                }

                @Override
                public void onLoadingComplete(FishNetworkImageView imageView, int pictureWidth, int pictureHeight) {
                    // Resizes the image view to the loaded picture's width and height, creating
                    // layout params when the view has none.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCopyImage.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(pictureWidth, pictureHeight);
                    }
                    lp.width = pictureWidth;
                    lp.height = pictureHeight;
                    imageView.setLayoutParams(lp);
                }

                @Override
                public void onLoadingFailed(FishNetworkImageView imageView, Throwable failedReason) {

                }
            });
            copyImageDialog.show();
        }
    }
}
