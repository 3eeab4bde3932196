/*
 * Sends a create-order request for an item and a delivery address through the JustEasy mtop client
 * and needs a login. The address and item ids go out in a parameter map. The decoded OrderData is
 * placed in a fresh OrderResponse and passed on through the caller's CallBack, with an optional
 * listener attached before the request runs.
 */
package com.taobao.fleamarket.activity.detail.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Order service impl
 */
public class OrderServiceImpl implements IOrderService {
    @Override
    public void createOrder(Long xyAddressId, Long itemId, CallBack<OrderResponse> callback,
            MTopCallback.MTopCallbackListener callbackListener) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("addressId", xyAddressId);
        parameterMap.put("itemId", itemId);
        // This key is always sent with the fixed value 0.
        parameterMap.put("excway", 0);

        MTopCallback<OrderResponse> mtopCallback =
                new MTopCallback<OrderResponse>(new OrderResponse(), callback) {
                    @Override
                    public void process(OrderResponse mResponseParameter, Object data) {
                        // The cast matches the OrderData class named as the decode target in the
                        // request below.
                        mResponseParameter.data = (OrderResponse.OrderData) data;
                    }
                };

        // The listener is attached before execute, so it is in place before any response can
        // arrive.
        mtopCallback.setClientApiCallbackListener(callbackListener);

        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_trade_createOrder.api,
                Api.com_taobao_idle_trade_createOrder.version).parameterIs(parameterMap)
                .needLogin().returnClassIs(OrderResponse.OrderData.class).execute(mtopCallback);
    }
}
