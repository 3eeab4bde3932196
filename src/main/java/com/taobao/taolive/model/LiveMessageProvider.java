/*
 * Connects a UI to a live channel's incoming messages. subscribe joins the channel, and
 * registerDispatcher hands over the dispatcher whose onDispatch queues each message on the handler
 * for parsing in handleMessage. Messages whose channel code matches are decoded by numeric type
 * into listener events. Text lines are the exception: they go into messageCache and are pulled
 * later through syncGetMessages. A 30-second alive check, rescheduled on the same handler,
 * resubscribes whenever no matching message arrived in the window. Enter and leave failures retry
 * up to three times, and pause drops incoming messages and stops the check until resume.
 */
package com.taobao.taolive.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.a_2;
import com.taobao.tao.powermsg.common.c;
import com.taobao.tao.powermsg.common.d;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.model.protocol.base.nano.BaseMessage;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.ui.model.ChatUser;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.utils.AvatarUtils;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.HandlerProxy;
import com.taobao.taolive.utils.IHandler;
import com.taobao.taolive.utils.MessageParser;
import com.taobao.taolive.utils.TaoLiveLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveMessageProvider implements IDataProvider, IEnterListener, ILeaveListener, IHandler {
    private static final String logTag = LiveMessageProvider.class.getSimpleName();

    /**
     * Event codes passed to IMessageListener.onMessageReceived. They share values with the handler
     * codes below but never travel through the handler, so the two sets must not be mixed.
     */
    public final static int MSG_TYPE_PRODUCT = 1000;
    public final static int MSG_TYPE_FAVOR = 1001;
    public final static int MSG_TYPE_USER_UPDATE = 1002;
    public final static int MSG_TYPE_ONLINE_COUNT_UPDATE = 1003;
    public final static int MSG_TYPE_LIVE_END = 1004;
    public final static int MSG_TYPE_ENTER_SUCCESS = 1005;
    public final static int MSG_TYPE_ENTER_FAIL = 1006;
    public final static int MSG_TYPE_ANCHOR_LEAVE = 1007;
    public final static int MSG_TYPE_ANCHOR_BACK = 1008;
    public final static int MSG_TYPE_GIFT = 1009;

    /**
     * Handler what-codes read only in handleMessage. Their values coincide with MSG_TYPE_PRODUCT
     * and MSG_TYPE_FAVOR without conflict, because they are never sent to the listener.
     */
    private final static int MSG_CHECK_ALIVE = 1000;
    private final static int MSG_POWER_MESSAGE = 1001;

    private Context context;
    private String channelCode;
    private IMessageListener listener;

    /**
     * Created lazily by whichever of postPowerMessage or startAliveCheck runs first, and shared by
     * both message kinds. Until then, cancelAliveCheck does nothing.
     */
    private HandlerProxy handler = null;
    /**
     * Set true by any message for this channel or by a successful enter, and cleared at the start
     * of every 30-second window; the check reads it when the window ends.
     */
    private boolean alive = false;

    /**
     * Retries since the last exhausted run. Each counter returns to 0 only after its third retry
     * fails.
     */
    private int enterRetryCount = 0;
    private int leaveRetryCount = 0;

    /**
     * While true, the dispatcher drops incoming messages outright; they are not held for resume.
     */
    private boolean paused = false;

    /**
     * Keyed by message id, with a comparator that orders ids ascending by the sign of their
     * difference. Text lines are stored here and queried by syncGetMessages.
     */
    private com.taobao.tao.powermsg.common.a.a<Long, d> messageCache =
            new com.taobao.tao.powermsg.common.a.a<>(100, new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    long res = lhs - rhs;
                    return 0 == res ? 0 : res > 0 ? 1 : -1;
                }
            });

    private IPowerMsgDispatcher dispatcher = new IPowerMsgDispatcher() {
        @Override
        public void onError(int code, Object param) {
        }

        @Override
        public void onDispatch(com.taobao.tao.powermsg.common.b data) {
            // Only queues the message; all parsing happens later in handleMessage through the
            // handler.
            if (!paused) {
                postPowerMessage(data);
            }
        }
    };

    public interface IMessageListener {
        void onMessageReceived(int event, Object data);
    }

    public LiveMessageProvider(Context context, String ccode, IMessageListener listener) {
        this.context = context;
        this.channelCode = ccode;
        this.listener = listener;
    }

    private void postPowerMessage(com.taobao.tao.powermsg.common.b data) {
        // Null data is dropped before a handler message is built, so handleMessage never receives
        // a null obj from this path.
        if (data != null) {
            if (handler == null) {
                handler = new HandlerProxy(this);
            }

            Message msg = handler.obtainMessage(MSG_POWER_MESSAGE);
            msg.obj = data;
            msg.sendToTarget();
        }
    }

    /**
     * Messages with an empty or different channel code are ignored and leave the alive flag
     * untouched. For matching ones, the numeric type picks the decoding: text lines go to the
     * cache, JSON and protobuf payloads become listener events, and unknown types are dropped.
     */
    private void handlePowerMessage(com.taobao.tao.powermsg.common.b data) {
        TaoLiveLog.log(logTag, "handlePowerMessage---");

        if (data != null && !TextUtils.isEmpty(data.g)
                && data.g.equals(this.channelCode)) {
            // Marked alive before decoding, so a message that is later dropped or fails to parse
            // still keeps the channel counted as alive.
            setAlive(true);
            int type = data.b_3;
            // Only protobuf parse errors are caught. Bad JSON throws out of handleMessage.
            try {
                if (type == InteractBusiness.TYPE_TEXT) {
                    // Text lines are not sent to the listener. They are stored under the message
                    // id data.j and reach the UI only through syncGetMessages.
                    messageCache.a(data.j, (d) data);
                } else if (type == 10001) {
                    // The payload bytes are decoded with the platform default charset, and the
                    // JSON subtype then picks the action; other subtypes are ignored.
                    String result = new String(data.k);
                    TaoLiveLog.log(logTag, "onDispatch  systemMsg data = " + result);
                    if (result != null) {
                        String action = MessageParser.getSubType(result);

                        if ("endLiveVideo".equals(action) && listener != null) {
                            LiveEndMessage liveEndMessage = JSON.parseObject(result, LiveEndMessage.class);
                            listener.onMessageReceived(MSG_TYPE_LIVE_END, liveEndMessage);
                        }
                    }
                } else if (type == 10002) {
                    String result = new String(data.k);
                    TaoLiveLog.log(logTag, "onDispatch  studioMsg data = " + result);

                    if (result != null) {
                        String action = MessageParser.getSubType(result);

                        // Stream break and restore carry no payload, so the listener receives null
                        // data.
                        if ("liveVideoStreamBreak".equals(action)) {
                            if (listener != null) {
                                listener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                            }
                        } else if ("liveVideoStreamRestore".equals(action)) {
                            if (listener != null) {
                                listener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                            }
                        } else if ("liveGift".equals(action)) {
                            // The gift is parsed only when ClickGuard.isAllowed() returns true;
                            // otherwise it is dropped unparsed. The message id data.j is copied
                            // onto the gift.
                            if (ClickGuard.isAllowed()) {
                                LiveGiftMessage liveGiftMessage = JSON.parseObject(result, LiveGiftMessage.class);
                                liveGiftMessage.msgId = data.j;
                                if (listener != null) {
                                    listener.onMessageReceived(MSG_TYPE_GIFT, liveGiftMessage);
                                }
                            }
                        }
                    }

                } else if (type == 10004) {
                    String result = new String(data.k);
                    TaoLiveLog.log(logTag, "onDispatch  bizMsg data = " + result);
                    // Not sent to the listener. The raw JSON string is forwarded to
                    // DWBizMessageDispatcher together with the channel code.
                    com.taobao.avplayer.DWBizMessageDispatcher.notify(channelCode, result);
                } else if (type == 10005) {
                    TaoLiveLog.log(logTag, "onDispatch  joinMsg----");
                    // Bad bytes make parseFrom throw InvalidProtocolBufferNanoException, which the
                    // outer catch prints and swallows.
                    BaseMessage.RangeMessage result = BaseMessage.RangeMessage.parseFrom(data.k);
                    if (result != null) {
                        // Each key is the user id and its value the nick. An empty map
                        // still sends an empty list.
                        Map<String, String> map = result.extras;
                        if (map != null) {
                            Iterator<String> iter = map.keySet().iterator();
                            ArrayList<ChatUser> list = new ArrayList<>();
                            while (iter.hasNext()) {
                                ChatUser user = new ChatUser();
                                String userId = iter.next();
                                try {
                                    user.userId = Long.parseLong(userId);
                                } catch (NumberFormatException e) {
                                    // too long for a user id; keep the nick only
                                }
                                user.nick = map.get(userId);
                                // Built from user.userId, so it still runs when the id parse above
                                // failed.
                                user.avatarUrl = AvatarUtils.getAvatarUrl(user.userId);
                                list.add(user);
                            }
                            if (listener != null) {
                                // Two events fire back to back: first the user list, then the
                                // message's startTime field as the payload of the online-count
                                // event.
                                listener.onMessageReceived(MSG_TYPE_USER_UPDATE, list);
                                listener.onMessageReceived(MSG_TYPE_ONLINE_COUNT_UPDATE, result.startTime);
                            }
                        }
                    }
                } else if (type == 102) {
                    TaoLiveLog.log(logTag, "onDispatch  dig----");
                    // Casts the message to a_2 and reads the "dig" entry of a_4. No event is sent
                    // when a_4 or that entry is null.
                    a_2 result = (a_2) data;
                    Long liveid = null;
                    if (result.a_4 != null) {
                        liveid = result.a_4.get("dig");
                    }

                    if (listener != null && liveid != null) {
                        listener.onMessageReceived(MSG_TYPE_FAVOR, liveid);
                    }
                } else if (type == 10003) {
                    TaoLiveLog.log(logTag, "onDispatch  shareMsg----");
                    // Fields are mapped across names: iconUrl holds the product id, summary the
                    // image, link the price, subtitle the title and url the item link.
                    BaseMessage.ItemInfoMessage result = BaseMessage.ItemInfoMessage.parseFrom(data.k);
                    Product result2 = new Product();
                    try {
                        result2.id = Long.parseLong(result.iconUrl);
                    } catch (NumberFormatException e) {
                        // A non-numeric id drops the whole product. For example, iconUrl "12345"
                        // gives id 12345, while "abc" returns with no event.
                        return;
                    }
                    result2.img = result.summary;
                    // Any failure parsing the price, including a null link, leaves price unset,
                    // and the product is still sent.
                    try {
                        result2.price = Float.parseFloat(result.link);
                    } catch (Exception e) {
                    }
                    result2.title = result.subtitle;
                    result2.itemUrl = result.url;
                    if (listener != null) {
                        listener.onMessageReceived(MSG_TYPE_PRODUCT, result2);
                    }
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback maps c.SUCCESS to onEnterSuccess and c.FAILED to onEnterFail, which may call
     * subscribe again; other result codes are ignored. The user argument is the login nick, or
     * stays empty when no login strategy is set.
     */
    public void subscribe() {
        messageCache.a();
        String userId = "";
        ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
        if (strategy != null) {
            userId = strategy.getNick();
        }
        c.a(1, channelCode, userId, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                TaoLiveLog.log(logTag, "subscribe onResult----- result = " + i);
                switch (i) {
                    case c.SUCCESS:
                        onEnterSuccess();
                        break;

                    case c.FAILED:
                        onEnterFail();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same shape as subscribe. Failures go to onLeaveFail for retry, while success reaches
     * onLeaveSuccess, which does nothing.
     */
    public void unsubscribe() {
        String userId = "";
        ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
        if (strategy != null) {
            userId = strategy.getNick();
        }
        c.b(1, channelCode, userId, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                TaoLiveLog.log(logTag, "unSubscribe onResult----- result = " + i);
                switch (i) {
                    case c.SUCCESS:
                        onLeaveSuccess();
                        break;

                    case c.FAILED:
                        onLeaveFail();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passes a null callback, so neither the enter handlers nor the retry counter react to the
     * outcome; the next alive check is the only follow-up.
     */
    private void resubscribe() {
        // 注册监听PowerMessage
        String userId = "";
        ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
        if (strategy != null) {
            userId = strategy.getNick();
        }
        c.a(1, channelCode, userId, null);
    }

    public void registerDispatcher() {
        c.a(1, dispatcher);
    }

    /**
     * Unlike pause, this leaves paused false, so incoming messages are still handled; only the
     * resubscribe timer stops.
     */
    public void stopAliveCheck() {
        cancelAliveCheck();
    }

    public void pause() {
        cancelAliveCheck();
        paused = true;
    }

    /**
     * startAliveCheck clears alive and schedules the first check 30 seconds out before messages
     * are accepted again.
     */
    public void resume() {
        startAliveCheck();
        paused = false;
    }

    @Override
    public void asyncGetMessages(long startId, int size, IGetMessagesCallBack callback) {
    }

    @Override
    public ArrayList<ChatMessage> syncGetMessages(long startId, int size) {
        // Reads all after startId and keeps a fixed 3, so the caller's cursor passes the user's own
        // lines.
        List<d> messages = messageCache.a(startId, Integer.MAX_VALUE);
        String userId = "";
        ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
        if (strategy != null) {
            userId = strategy.getUserId();
        }
        // Returns null, not an empty list, when the cache yields nothing. For example, five cached
        // lines where the second is the user's own give the first, third and fourth; the fifth is
        // skipped because three are already held.
        ArrayList<ChatMessage> list = null;
        if (messages != null && messages.size() > 0) {
            list = new ArrayList<>();
            for (d msg : messages) {
                // A line counts as the user's own when String.valueOf(msg.d) equals the login user
                // id.
                if (list.size() < 3 && !(String.valueOf(msg.d)).equals(userId)) {
                    list.add(MessageParser.toChatMessage(msg));
                }
            }
        }
        return list;
    }

    @Override
    public void onEnterSuccess() {
        // startAliveCheck clears alive, so setAlive(true) must come after it; otherwise the first
        // window would start as not alive.
        startAliveCheck();
        setAlive(true);
        if (listener != null) {
            listener.onMessageReceived(MSG_TYPE_ENTER_SUCCESS, 0);
        }
    }

    @Override
    public void onEnterFail() {
        // Counts 0, 1 and 2 each trigger another subscribe. At 3, the failure is recorded through
        // TBS.a.a and reported as MSG_TYPE_ENTER_FAIL, and the count returns to 0 for a later
        // subscribe.
        if (enterRetryCount < 3) {
            enterRetryCount++;
            subscribe();
        } else {
            TBS.a.a(CT.Button, "RetryFaild");
            if (listener != null) {
                listener.onMessageReceived(MSG_TYPE_ENTER_FAIL, 0);
            }
            enterRetryCount = 0;
        }
    }

    @Override
    public void onLeaveSuccess() {
    }

    @Override
    public void onLeaveFail() {
        // Retries like onEnterFail, but after the third failed retry it only resets the count and
        // notifies no one.
        if (leaveRetryCount < 3) {
            leaveRetryCount++;
            unsubscribe();
        } else {
            leaveRetryCount = 0;
        }
    }

    // 消息心跳检查，30秒检查一次
    private void startAliveCheck() {
        // resetAlive starts a fresh window. removeMessages first keeps a single check pending, so
        // calls from resume, onEnterSuccess and each check never stack timers.
        resetAlive();
        if (handler == null) {
            handler = new HandlerProxy(this);
        }
        handler.removeMessages(MSG_CHECK_ALIVE);
        handler.sendEmptyMessageDelayed(MSG_CHECK_ALIVE, 30 * 1000);
    }

    private void cancelAliveCheck() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_ALIVE);
        }
    }

    private boolean isAlive() {
        return alive;
    }

    private void setAlive(boolean alive) {
        this.alive = alive;
    }

    private void resetAlive() {
        this.alive = false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_ALIVE:
                TaoLiveLog.log(logTag, "MSG_CHECK_ALIVE---");
                // A window with no matching message triggers resubscribe and records "NotAlive"
                // through TBS.a.a. Either way, startAliveCheck opens the next 30-second window, so
                // the check repeats until cancelled.
                if (!isAlive()) {
                    resubscribe();
                    TBS.a.a(CT.Button, "NotAlive");
                }
                startAliveCheck();
                break;

            case MSG_POWER_MESSAGE:
                // obj is the non-null message set by postPowerMessage.
                com.taobao.tao.powermsg.common.b powerMessage = (com.taobao.tao.powermsg.common.b) msg.obj;
                handlePowerMessage(powerMessage);
                break;

            default:
                break;
        }

    }
}
