package com.taobao.fleamarket.message.datamanager;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * Asks for a page of the user's goods that can be submitted to a pond's service; sent by field
 * name.
 */
public class GoodsRequestParameter extends RequestParameter {
    private String pageNo;
    private String pageSize;
    private String fishPoolId;
    private String serviceType;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getFishPoolId() {
        return fishPoolId;
    }

    public void setFishPoolId(String fishPoolId) {
        this.fishPoolId = fishPoolId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
