package com.taobao.taolive.business.common;

/**
 * An anchor's account as an appointment carries it.
 */
public class AccountInfo {
    public long accountId;
    public String accountNick;
    public String accountDes;
    public String accountExplain;
    public String accountUrl;
    public String headImg;
    public boolean v;
}
