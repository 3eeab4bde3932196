/*
 * Holds the package, activity action and Intent extra-key strings that the chat launcher puts into
 * its Intent, plus the single action value it sends to start a conversation.
 */
package com.taobao.fleamarket.wangxin;

public final class WXConstants {

    /**
     * 调取旺信的packageNAME
     */
    public static final String WANGXIN_PACKAGENAMW = "com.alibaba.mobileim";
    /**
     * 启动旺信开始聊天
     */
    public static final String START_ACTIVITY = "com.alibaba.mobileim.TransActivity";
    /**
     * 调用方(自己)的包名
     */
    public static final String TBCLINET = "com.taobao.fleamarket";
    /**
     * 调用方标识的key
     */
    public static final String CALLER = "caller";
    /**
     * 用户ID
     */
    public static final String USERID = "userid";
    /**
     * 对方ID
     */
    public static final String TOUSER = "to_user";
    /**
     * 跟对方聊天的商品ID
     */
    public static final String ITEMID = "itemid";
    /**
     * Extra key for an order ID; the launcher adds it only when the order ID is non-empty.
     */
    public static final String ORDERID = "orderid";
    /**
     * 动作的名称
     */
    public static final String ACTION_NAME = "action_name";

    /*下面是默认支持的action*/

    /**
     * 开始跟对方会话
     */
    public static final String ACTION_START_CHAT = "action_startChat";


}
