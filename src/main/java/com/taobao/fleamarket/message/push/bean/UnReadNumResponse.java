package com.taobao.fleamarket.message.push.bean;

/**
 * Answer of the unread count api: unread messages of all conversations, and unread likes.
 */
public class UnReadNumResponse {

    private int totalUnreadMsgNum;
    private int favorUnreadMsgNum;

    public int getTotalUnreadMsgNum() {
        return totalUnreadMsgNum;
    }

    public void setTotalUnreadMsgNum(int totalUnreadMsgNum) {
        this.totalUnreadMsgNum = totalUnreadMsgNum;
    }

    public int getFavorUnreadMsgNum() {
        return favorUnreadMsgNum;
    }

    public void setFavorUnreadMsgNum(int favorUnreadMsgNum) {
        this.favorUnreadMsgNum = favorUnreadMsgNum;
    }
}
