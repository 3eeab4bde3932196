/*
 * Declares a list-fetching service contract whose one method returns nothing and takes a callback
 * for its outcome.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.DonatorRequestParameter;

public interface DonatorService extends IDMBaseService {

    void getList(DonatorRequestParameter para, CallBack callBack);
}
