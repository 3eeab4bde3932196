/*
 * Declares the single order-creation call and the reply it fills. OrderResponse.data holds the pay
 * order id, the business order id, the payment URL and the amount to pay, all as strings.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 描述:下单接口
 */
public interface IOrderService extends IDMBaseService {
    /**
     * Besides the CallBack, takes an MTopCallbackListener, which the implementation attaches to
     * its request callback before sending.
     */
    void createOrder(Long addressId, Long itemId, CallBack<OrderResponse> callBack, MTopCallback.MTopCallbackListener listener);

    class OrderResponse extends ResponseParameter {
        public OrderData data;

        public static class OrderData implements IMTOPDataObject {
            /**
             * 付款页所需的订单id
             */
            public String payOrderId;

            /**
             * 业务层的订单id
             */
            public String bizOrderId;

            /**
             * 需要支付的url
             */
            public String payUrl;

            /**
             * 需要支付的金额
             */
            public String totalFee;
        }
    }
}
