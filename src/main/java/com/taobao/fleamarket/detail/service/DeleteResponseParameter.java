/*
 * A response type whose data holds only the bid ranking and the floor-price tip. These are the
 * same two bid fields CommentResult carries, without any comment details.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.detail.bean.BidSum;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteResponseParameter extends ResponseParameter {

    public DeleteResult data;

    public static class DeleteResult implements IMTOPDataObject {
        /**
         * 卖家出价排行榜
         */
        public BidSum bidSum;

        /**
         * 底价内出价提示
         */
        public String bidTips;
    }
}
