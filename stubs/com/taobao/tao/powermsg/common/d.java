package com.taobao.tao.powermsg.common;

/** A live-room chat message; d is the sender's user id. */
public class d extends b {

    public String d;
}
