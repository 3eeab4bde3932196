/*
 * Query paging parameters with defaults: page 1, page size 20, itemId 0, direction 2,
 * startTimeStamp 0 and msgType 1, while peerUserId alone starts null.
 */
package com.jaltefen.message.bean.base;

public class PageInfo {
    private Integer pageNo = 1;
    private Integer pageSize = 20;

    private Long itemId = 0L;
    private Integer direction = 2;
    private Long startTimeStamp = 0L;
    private Integer msgType = 1;
    /**
     * Fields are boxed, so unboxing peerUserId before it is set throws a NullPointerException.
     */
    private Long peerUserId;

    /**
     * Reachable only through the public no-argument constructor, and pageSize has no setter, so
     * every instance keeps a page size of 20.
     */
    private PageInfo(int pageSize) {
        this.pageSize = pageSize;
    }

    public PageInfo() {
        this(20);
    }


    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(Long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Long getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(Long peerUserId) {
        this.peerUserId = peerUserId;
    }
}
