/*
 * Declares the asynchronous calls for a user's own item lists (selling, off-shelf, subscribed) and
 * for order actions (remind, cancel), plus the response types the list calls fill in. Each method
 * returns nothing and reports its result through the given CallBack.
 */
package com.taobao.fleamarket.activity.person.datamanager.person;

import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPersonService extends IDMBaseService {

    void getSellingItem(PageInfo pageInfo,CallBack<PersonItemResponse> callBack);

    void getOffShelfItem(PageInfo pageInfo,CallBack<PersonItemResponse> callBack);

    void getSubscribeItem(PageInfo pageInfo,CallBack<PersonSubscribeResponse> callBack);

    void remind(Long id,CallBack<ResponseParameter> callBack);

    void cancelOrder(Long id,int reasonCode,CallBack<ResponseParameter> callBack);

    class PersonItemResponse extends ResponseParameter {
        /**
         * Set by PersonServiceImpl.getUserItem from the object the request decodes.
         */
        public PersonItemData data;

        public static class PersonItemData implements IMTOPDataObject{
            public List<ItemInfo> items;
            public Integer totalCount;// 商品总数
            public Integer instockCount;// 下架单品总数
            public Boolean nextPage;
        }
    }

    class PersonSubscribeResponse extends ResponseParameter {
        public SubscribeItemData data;

        public static class SubscribeItemData implements IMTOPDataObject{
            public List<BaseItemInfo> items;
            /**
             * Primitive int and boolean here, unlike the nullable wrappers in PersonItemData, so
             * fields left unset read as 0 and false.
             */
            public int totalCount;
            public boolean nextPage;
        }
    }

}
