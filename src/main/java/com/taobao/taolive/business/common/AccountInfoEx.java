package com.taobao.taolive.business.common;

/**
 * An anchor's profile: account, kind ("daren" or "shop"), counts, links, the viewer's follow and
 * subscribe state, and the anchor's next appointment.
 */
public class AccountInfoEx {
    public String accountId;
    public String accountName;
    public String accountDes;
    public String accountExplain;
    public String type;
    public String typeLogo;
    public String headImg;
    public boolean v;
    public long hotsNum;
    public long fansNum;
    public String wangwangLink;
    public String jumpUrl;
    public boolean follow;
    public boolean subscribe;
    public VideoAppointmentItem appointment;
}
