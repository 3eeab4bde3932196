/*
 * Wraps the response to creating a comment. clazzType names CommentCreateResult as the type the
 * parsed data should take, and process stores that object in data and always returns true. The
 * result carries the pool, a total count, comment items, system comments and a nextPage flag that
 * starts false.
 */
package com.taobao.fleamarket.ponds.chat.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommentCreateResponse extends ResponseParameter {
    public CommentCreateResult data;

    @Override
    public Class<?> clazzType() {
        return CommentCreateResult.class;
    }

    @Override
    public boolean process(Object objectData) {
        // The object must be a CommentCreateResult, or this cast throws.
        data = (CommentCreateResult) objectData;
        return true;
    }

    public static class CommentCreateResult implements IMTOPDataObject {
        public String serverTime;
        public Long poolId;
        public String poolName;
        public Integer totalCount;
        public List<ItemBean> items;
        public List<ItemBean> sysCommentList;

        public Boolean nextPage = false;

        /**
         * Holds one comment entry, whose type is boxed and may be null.
         */
        public static class ItemBean implements IMTOPDataObject {
            public String commentId;
            public String reporterId;
            public String reporterNick;
            public String content;
            public Long longReportTime;
            public String subContent;
            public String imgUrl;
            public String position;
            public String poolId;
            public String imgSize;
            public Integer type;
            public String subUserId;
            public String subUserNick;
        }
    }
}
