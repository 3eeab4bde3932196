package com.taobao.fleamarket.im.swindow.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * Asks for a page of the service-window messages between a pond and a user; with startTimeStamp
 * set, the messages older than it.
 */
public class ServiceMsgRequestParameter extends RequestParameter {
    public int pageNo = 1;
    public Long fishPoolId;
    public Long peerUserId;
    public Long startTimeStamp;
}
