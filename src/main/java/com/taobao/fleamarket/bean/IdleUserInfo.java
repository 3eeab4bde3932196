/*
 * Plain user record with the id, nickname, idle item counts kept as strings, and the server time.
 */
package com.taobao.fleamarket.bean;

public class IdleUserInfo {
    public String userId;
    public String userNick;
    public String idleSoldNum;
    public String idleFavNum;
    public String idleBuyNum;
    public String idleSellingNum;
    public String serverTime;
}
