package org.android.agoo.common;

/** A push message's status report: its ids, status code and source channel. */
public class MsgDO {

    public String msgIds;
    public String msgStatus;
    public String messageSource;
}
