/*
 * Declares favouriting of items and the two paged lists that come with it, favoured items and
 * favour messages. Each list answer arrives in a ResponseParameter subclass whose data field holds
 * the page.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;

import com.jaltefen.message.bean.MessageSubject;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Favourites: favour or unfavour an item, the user's favoured items, the favour messages.
 */
public interface ILikeService {

    /**
     * Unlike unCollect, this takes an Activity, and the boolean state is passed through with the
     * call.
     */
    void subscribe(Activity activity, String itemId, CallBack callback, boolean state);

    void unCollect(String itemId, CallBack callback);

    /**
     * includeDraft is a boxed Boolean, so a caller may pass null. The PageInfo selects which page
     * is returned.
     */
    void getFavorList(Boolean includeDraft, PageInfo pageInfo, CallBack<FavorListResponseParameter> callback);

    void getMessageFavorList(PageInfo pageInfo, CallBack<MessageFavorListResponseParameter> callback);

    public static class RequestParameter implements Serializable {
        private String itemId;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }

    public static class FavorListResponseParameter extends ResponseParameter {
        public FavorListData data;

        public static class FavorListData implements Serializable {
            /**
             * totalCount is a separate field from items, so it need not equal items.size().
             */
            public int totalCount;
            public boolean isShowCollect;
            public List<BaseItemInfo> items;
        }
    }

    public static class MessageFavorListResponseParameter extends ResponseParameter {
        public MessageFavorListData data;

        public static class MessageFavorListData implements Serializable {
            public int totalCount;
            public List<MessageSubject> items;
        }
    }
}
