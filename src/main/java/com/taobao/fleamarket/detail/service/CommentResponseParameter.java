/*
 * A response holder whose data is a CommentResult. The comment count in my arrives as a String,
 * not a number, so it has to be parsed before any arithmetic.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.detail.bean.BidSum;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 描述:评论完返回的数据
 */
public class CommentResponseParameter extends ResponseParameter {
    public CommentResult data;

    /**
     * Implements IMTOPDataObject so it can serve as the mapped body type of an mtop reply.
     */
    public static class CommentResult implements IMTOPDataObject {
        /**
         * 是否是出价留言
         */
        public boolean makeOff;
        /**
         * 留言Id
         */
        public String commentId;
        /**
         * 自己的留言数目
         */
        public String my;
        /**
         * 卖家出价排行榜
         */
        public BidSum bidSum;
        /**
         * 底价内出价提示
         */
        public String bidTips;
        /**
         * 报名留言的回执提示
         */
        public String msg;

    }

}
