package com.taobao.fleamarket.im.swindow.bean;

import java.io.Serializable;

/**
 * One message of a service window, as its list api gives it.
 */
public class ServiceMessageDo implements Serializable {
    public long senderId;
    public Boolean fishPoolAdminTag;
    public Long createTimeStamp;
    public int showType;
    public MsgCardDO msgPayLoad;
}
