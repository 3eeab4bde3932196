/*
 * Declares one fetch of system messages for a page, given a list and a BaseUiCallBack over that
 * same list type.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.SystemMessageBean;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;

public interface ISystemMessageService {

    void getSystemMessage(BaseList<SystemMessageBean> beans, PageInfo pageInfo, BaseUiCallBack<BaseList<SystemMessageBean>> callBack);

}
