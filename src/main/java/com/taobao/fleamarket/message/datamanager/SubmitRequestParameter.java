/*
 * Request data for IGoodsSubmitsService.submitService. It adds item ids, service type and pool id
 * as strings to the base RequestParameter.
 */
package com.taobao.fleamarket.message.datamanager;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class SubmitRequestParameter extends RequestParameter {
    public String itemIds;
    public String serviceType;
    public String fishPoolId;
}
