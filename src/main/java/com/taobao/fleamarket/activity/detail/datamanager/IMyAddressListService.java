/*
 * Declares two remote calls, one for the user's address list and one for the postage on an item to
 * a given division, each reporting back through a CallBack. It also defines the postage request
 * and response beans. The fee arrives as a PostageDo placed in PostageResponse.data.
 */
package com.taobao.fleamarket.activity.detail.datamanager;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import org.jetbrains.annotations.NotNull;

/**
 * My address list service.
 */
public interface IMyAddressListService {

    /**
     * Get My Address List
     *
     * @param mtopCallback mtopCallback
     */
    void getMyAddressList(@NotNull CallBack mtopCallback);

    /**
     * Get Postage
     *
     * @param request
     * @param mtopCallback
     */
    void getPostage(PostageRequest request, CallBack mtopCallback);

    /**
     * postage response
     */
    class PostageResponse extends ResponseParameter {
        public PostageDo data;
    }

    /**
     * postage do
     */
    class PostageDo extends ResponseParameter {
        private static final long serialVersionUID = -4359767949104559433L;
        /**
         * Carries the fee both as a number and as a ready-made string.
         */
        public Long postageFee;
        public String postageFeeStr;
    }

    /**
     * Request Parameter
     */
    class PostageRequest extends RequestParameter {
        private static final long serialVersionUID = 4152046133942043037L;
        /**
         * Both ids are boxed Longs, so either can be left null if the caller never sets it.
         */
        public Long divisionId;
        public Long itemId;
    }
}
