/*
 * Static entry points the dialogs use for person-related requests; each one gets an IPersonService
 * from DataManagerProxy over PersonServiceImpl and forwards its arguments and callback unchanged.
 */
package com.taobao.fleamarket.activity.person.datamanager.person;

import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public class PersonInfoService {

    public static void getSellingItem(PageInfo pageInfo,CallBack<IPersonService.PersonItemResponse> callBack){
        // A new proxy is created on every call; nothing is cached between requests.
        IPersonService proxy = DataManagerProxy.createProxy(IPersonService.class,PersonServiceImpl.class);
        proxy.getSellingItem(pageInfo, callBack);
    }

    public static void getOffShelfItem(PageInfo pageInfo,CallBack<IPersonService.PersonItemResponse> callBack){
        IPersonService proxy = DataManagerProxy.createProxy(IPersonService.class,PersonServiceImpl.class);
        proxy.getOffShelfItem(pageInfo, callBack);
    }

    /**
     * Named for collections but forwards to getSubscribeItem, so results arrive as
     * PersonSubscribeResponse.
     */
    public static void getCollectionItem(PageInfo pageInfo,CallBack<IPersonService.PersonSubscribeResponse> callBack){
        IPersonService proxy = DataManagerProxy.createProxy(IPersonService.class,PersonServiceImpl.class);
        proxy.getSubscribeItem(pageInfo,callBack);
    }

    public static void remind(Long id,CallBack<ResponseParameter> callBack){
        IPersonService proxy = DataManagerProxy.createProxy(IPersonService.class,PersonServiceImpl.class);
        proxy.remind(id,callBack);
    }

    /**
     * reasonCode passes straight through; BuyCloseDialog derives it as the selected list index
     * plus one.
     */
    public static void cancelOrder(Long id,int reasonCode,CallBack<ResponseParameter> callBack){
        IPersonService proxy = DataManagerProxy.createProxy(IPersonService.class,PersonServiceImpl.class);
        proxy.cancelOrder(id,reasonCode,callBack);
    }
}
