/*
 * Holds one chat message as shown in the pond chat list. getChatViewType maps the numeric type to
 * a ChatViewType and caches the result in chatViewType. It picks the "mine" variant when
 * UserLoginInfo reports the sender as the logged-in user.
 */
package com.taobao.fleamarket.ponds.chat.bean;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.ponds.chat.view.ChatViewType;

public class PondsChatBean {
    /**
     * These are the type codes read by getChatViewType. Any other value, such as 4, maps to the
     * default view.
     */
    public static final int TYPE_WORD = 1;
    public static final int TYPE_PIC = 2;
    public static final int TYPE_CARD = 3;
    public static final int TYPE_FACE = 5;
    public ChatViewType chatViewType;
    public String commentId;//消息的id
    public String userId;
    public String userName;
    public int type;
    public String mediaAttr;
    public String content;
    public Long longReportTime;// 时间戳
    public boolean isAdmin = false;//是不是塘主
    public ChatCardBean cardBean;
    private String distance;//距离
    public boolean isSendSuccess=true;//是否发送成功
    public int sendFailedType=0;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ChatViewType getChatViewType() {
        // The view type is computed once, so later changes to type, userId or userName do not
        // change the cached value. Example: type 2 sent by the current user gives
        // CHAT_TYPE_MINE_IMG, and sent by someone else gives CHAT_TYPE_IMG.
        if (chatViewType == null) {
            switch (type) {
                case TYPE_WORD:
                    if (UserLoginInfo.getInstance().isMe(userId,userName)) {
                        chatViewType=ChatViewType.CHAT_TYPE_MINE_WORD;
                    } else {
                        chatViewType=ChatViewType.CHAT_TYPE_WORD;
                    }
                    break;
                case TYPE_PIC:
                    if (UserLoginInfo.getInstance().isMe(userId,userName)) {
                        chatViewType=ChatViewType.CHAT_TYPE_MINE_IMG;
                    } else {
                        chatViewType = ChatViewType.CHAT_TYPE_IMG;
                    }
                    break;
                case TYPE_CARD:
                    if (UserLoginInfo.getInstance().isMe(userId,userName)) {
                        chatViewType=ChatViewType.CHAT_TYPE_MINE_CARD;
                    } else {
                        chatViewType=ChatViewType.CHAT_TYPE_CARD;
                    }
                    break;
                case TYPE_FACE:
                    if (UserLoginInfo.getInstance().isMe(userId,userName)) {
                        chatViewType=ChatViewType.CHAT_TYPE_MINE_FACE;
                    } else {
                        chatViewType=ChatViewType.CHAT_TYPE_FACE;
                    }
                    break;
                default:
                    chatViewType=ChatViewType.CHAT_TYPE_DEFAULT;
                    break;
            }
        }
        return chatViewType;
    }
    /**
     * The chat adapter sets this to the row position each time the message is bound.
     */
    public int index;
    public int sendStatus=0;
}
