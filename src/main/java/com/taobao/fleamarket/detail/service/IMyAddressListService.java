/*
 * Declares the login-bound address and postage lookups along with their data types. PostageRequest
 * sends in a city division id and an item id. PostageResponse wraps a PostageDo that holds the fee
 * both as a number and as display text.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import org.jetbrains.annotations.NotNull;

public interface IMyAddressListService extends IDMBaseService {
    void getMyAddressList(@NotNull CallBack callBack);

    void getPostage(PostageRequest postageRequest, CallBack callBack);

    /**
     * Although it extends ResponseParameter, this type serves as the parsed body inside
     * PostageResponse.data.
     */
    class PostageDo extends ResponseParameter {

        private static final long serialVersionUID = -4359767949104559433L;

        /**
         * 运费
         */
        public Long postageFee;

        /**
         * 显示给用户的运费，例如“￥xx”, “免运费”
         */
        public String postageFeeStr;

    }

    class PostageRequest extends RequestParameter {

        private static final long serialVersionUID = 4152046133942043037L;

        /**
         * 所在城市ID
         */
        public Long divisionId;

        /**
         * 宝贝ID
         */
        public Long itemId;
    }

    class PostageResponse extends ResponseParameter {
        public PostageDo data;
    }
}
