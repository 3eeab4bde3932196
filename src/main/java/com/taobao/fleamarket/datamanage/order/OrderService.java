/*
 * Singleton that builds MTOP requests for trade conversations: the orders between the user and a
 * peer for one item, an item's detail, and a seller creating an order from a bid. Each method
 * fills a request object or a map and passes it to the shared MtopRequestBuilder, with the API
 * name and version taken from Api. It also names the class the reply is parsed into and returns
 * the jdeferred Promise from execute. Callers therefore attach done and fail handlers instead of
 * passing callbacks. Only the order list call asks the builder to require a login.
 */
package com.taobao.fleamarket.datamanage.order;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.bean.order.MessageOrderList;
import com.taobao.fleamarket.bean.order.OrderBySeller;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.MtopRequestBuilder;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

/**
 * 订单接口
 *
 */
public class OrderService {
    private static OrderService instance;

    private OrderService() {
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at the
     * same time cannot both build one.
     */
    public static synchronized OrderService getInstance() {
        if (instance == null)
            instance = new OrderService();
        return instance;
    }

    /**
     * 交易会话获取订单
     *
     * @param peerUserId
     * @param itemId
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageOrderList(@NotNull long peerUserId, @NotNull long itemId) {
        LogUtil.printLog("TRADE_LOG", "交易会话获取订单---->com.taobao.idle.message.order");
        MessageOrderRequest reqParams = new MessageOrderRequest();
        // Both ids come in as longs but travel as strings in MessageOrderRequest, so 12345 is sent
        // as "12345".
        reqParams.itemId=String.valueOf(itemId);
        reqParams.peerUserId=String.valueOf(peerUserId);
        // needLogin is set only on this chain, and the reply is parsed as MessageOrderList.
        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_message_order.api, Api.com_taobao_idle_message_order.version)
                .needLogin()
                .requestIs(reqParams)
                .returnClassIs(MessageOrderList.class)
                .execute();
    }


    /**
     * 获取详情根据itemId
     *
     * @param itemId
     * @param peerUserId
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getItemDetailById(@NotNull String itemId, @NotNull String peerUserId) {
        LogUtil.printLog("TRADE_LOG", "OrderService#getItemDetailById,com_taobao_idle_item_detail");
        // Parameters go as a plain string map, and the peer id is put under the key peerUserid
        // exactly as written.
        Map<String, String> parameter = new HashMap<>();
        parameter.put("itemId", itemId);
        parameter.put("peerUserid", peerUserId);
        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_item_detail.api, Api.com_taobao_idle_item_detail.version)
                .parameterIs(parameter)
                .returnClassIs(ItemDetailDOResponseParameter.class)
                .execute();
    }


    /**
     * @param bidPriceId 出价id
     * @param buyerId    买家ID
     * @param itemId     商品ID
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> createOrderBySeller(long bidPriceId, long buyerId, long itemId) {
        // The three ids stay Long values in the map, unlike getMessageOrderList, which sends
        // strings; no login flag is set on this builder chain.
        Map<String, Long> parameter = new HashMap<>();
        parameter.put("itemId", itemId);
        parameter.put("bidPriceId", bidPriceId);
        parameter.put("buyerId", buyerId);
        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_trade_createOrderBySeller.api, Api.com_taobao_idle_trade_createOrderBySeller.version)
                .parameterIs(parameter)
                .returnClassIs(OrderBySeller.class)
                .execute();
    }


    /**
     * Return type for getItemDetailById: the item plus the server time.
     */
    public static class ItemDetailDOResponseParameter extends ResponseParameter {

        /**
         * Parsed item detail, with serverTime kept as the string the server sent.
         */
        public ItemDetailDO item;
        public String serverTime;
    }

}
