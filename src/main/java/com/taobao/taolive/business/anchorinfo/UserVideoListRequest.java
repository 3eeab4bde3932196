package com.taobao.taolive.business.anchorinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of an anchor's lives and replays: n entries from entry s, older than createTime (0 for
 * the newest).
 */
public class UserVideoListRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taolive.anchor.video.list";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String accountId;
    public int s;
    public int n;
    public long createTime;
}
