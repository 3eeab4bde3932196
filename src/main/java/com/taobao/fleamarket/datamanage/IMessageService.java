/*
 * Declares requests for the messages a user received and the messages a user sent, each paged by
 * PageInfo and reported through a CallBack.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.PageInfo;

public interface IMessageService {

    //请求我收到的信息
    void getReceiveMessageList(FleamarketContextCache cache, PageInfo pageInfo, CallBack callBack);

    //请求我发出的信息
    void getSendMessageList(FleamarketContextCache cache, PageInfo pageInfo, CallBack callBack);

}
