/*
 * Declares block-list operations and the response shapes they deliver; each response extends
 * ResponseParameter and keeps the server payload in a public data field.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.BlackListUser;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.List;

public interface IBlackListService {

    void addToBlackList(long userId, CallBack<AddOrRemoveResponse> callBack);

    void removeFromBlackList(long userId, CallBack<AddOrRemoveResponse> callBack);

    /**
     * pageSize comes before pageNum; BlackListServiceImpl sends them as rowsPerPage and
     * pageNumber.
     */
    void getBlackList(int pageSize, int pageNum, CallBack<BlackListResponse> callBack);

    public static class AddOrRemoveResponse extends ResponseParameter {
        public ResultData data;

        public static class ResultData {
            /**
             * Boxed, so each flag is null until assigned; check for null before unboxing.
             */
            public Boolean result;
            public Boolean success;
            public String serverTime;
        }
    }

    public static class BlackListResponse extends ResponseParameter {
        public BlackList data;

        public static class BlackList {
            public Integer totalCount;
            public Boolean hasNextPage;
            public Boolean success;
            public List<BlackListUser> result;
        }
    }

}
