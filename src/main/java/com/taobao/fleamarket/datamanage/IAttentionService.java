package com.taobao.fleamarket.datamanage;

import com.jaltefen.message.bean.type.AttentionType;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.io.Serializable;
import java.util.List;

/**
 * The users that the logged-in user follows, or that follow them (fans), page by page.
 */
public interface IAttentionService {

    void getAttentionList(AttentionType type, RequestParameter pageInfo, CallBack<AttentionListResponseParameter> callBack);

    public static class AttentionListResponseParameter extends ResponseParameter {
        public AttentionList data;

        public static class AttentionList implements Serializable {
            public List<AttentionUserInfo> items;
            public int totalCount;
            /** the cursor of the next page */
            public String beginTimestamp;
            public String beginId;
            /** fans only: 0 and 1 let the list show, anything else asks to verify at verifyUrl */
            public int verifyStatus;
            public String verifyUrl;
        }
    }

    public static class AttentionUserInfo implements Serializable {
        public String userId;
        public String userNick;
        /** "m" or "f" */
        public String gender;
        public String info;
    }
}
