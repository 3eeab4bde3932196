/*
 * Declares the pond social calls: paging through a pond's member list, and creating or loading
 * comments. Results are delivered through typed CallBacks.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateRequest;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateResponse;
import com.taobao.fleamarket.ponds.chat.bean.CommentListRequest;
import com.taobao.fleamarket.ponds.model.PondPeopleItem;
import com.taobao.fleamarket.ponds.model.PondPeoplePageInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPondSnsService extends IDMBaseService {
    public class PondUserListResponse extends  ResponseParameter{
        public PondPeopleItemsData data;

        /**
         * Holds one page of members. nextPage tells whether another page exists, and
         * startTimePoint and serverTime come back as strings with each page.
         */
        public static class PondPeopleItemsData implements IMTOPDataObject {
            public boolean nextPage;
            public String startTimePoint;
            public int totalCount;
            public String serverTime;
            public List<PondPeopleItem> items;
        }
    }
    void getPondUserList(PondPeoplePageInfo pageInfo, CallBack<PondUserListResponse> callBack);
    public void commentCreate(CommentCreateRequest req,CallBack<CommentCreateResponse> callBack);
    /**
     * Loading comments uses CommentCreateResponse as its result type, the same type commentCreate
     * uses.
     */
    public void loadComment(CommentListRequest req,CallBack<CommentCreateResponse> callBack);
}
