package com.taobao.fleamarket.activity.detail.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

/**
 * Order service interface
 *
 */
public interface IOrderService {

    /**
     * Create order
     *
     * @param xyAddressId
     * @param itemId
     * @param callback mtop callback
     * @param callbackListener callback listener
     */
    void createOrder(Long xyAddressId, Long itemId, CallBack<OrderResponse> callback,
            MTopCallback.MTopCallbackListener callbackListener);

    /**
     * OrderResponse Parameter
     */
    class OrderResponse extends ResponseParameter {
        /**
         * Set by the order service callback from the parsed response.
         */
        public OrderData data;

        /**
         * OrderData Parameter
         */
        public static class OrderData {
            /**
             * Every field is kept as a string, including totalFee, so callers must parse any
             * amounts themselves.
             */
            public String bizOrderId;
            public String payOrderId;
            public String payUrl;
            public String totalFee;
        }
    }
}
