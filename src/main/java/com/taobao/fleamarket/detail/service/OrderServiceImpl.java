/*
 * Places an order for one item to one address with an mtop request that requires login and sends a
 * fixed excway value. A new OrderResponse and the caller's CallBack go to an anonymous
 * MTopCallback, whose process stores the parsed OrderData in the response. The listener is
 * attached before execute, so it is registered when the request starts.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class OrderServiceImpl implements IOrderService {
    @Override
    public void createOrder(Long addressId, Long itemId, CallBack<IOrderService.OrderResponse> callBack, MTopCallback.MTopCallbackListener listener) {
        // The ids stay Long objects in an Object map, and a null id is still put.
        Map<String, Object> params = new HashMap<>();
        params.put("addressId", addressId);
        params.put("itemId", itemId);
        /**
         * 0: 直接付款
         */
        params.put("excway", 0);
        MTopCallback<IOrderService.OrderResponse> call = new MTopCallback<IOrderService.OrderResponse>(
                new IOrderService.OrderResponse(), callBack) {
            @Override
            public void process(IOrderService.OrderResponse orderResponse, Object obj) {
                // This cast matches the OrderData class given to returnClassIs below, so the two
                // must change together.
                orderResponse.data = (IOrderService.OrderResponse.OrderData) obj;
            }
        };
        // Set before execute so the listener is in place before any reply can arrive.
        call.setClientApiCallbackListener(listener);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_trade_createOrder.api, Api.com_taobao_idle_trade_createOrder.version).
                parameterIs(params).needLogin().returnClassIs(IOrderService.OrderResponse.OrderData.class).execute(call);
    }
}
