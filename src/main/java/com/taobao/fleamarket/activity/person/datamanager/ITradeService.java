/*
 * Declares the asynchronous trade calls: paged sold and bought lists, trade detail, seller close,
 * reminders, shipping, payment and the courier list. Each result reaches a CallBack typed with a
 * nested ResponseParameter subclass whose data field carries the payload. The two shipping calls
 * also take an MTopCallbackListener. Resend and close report only a bare ResponseParameter.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.activity.transaction.model.TradeAttentionInfo;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public interface ITradeService {
    /**
     * 获取已卖出的交易列表
     * @param pageSize
     * @param callBack
     */
    public void getSoldTrades(PageInfo pageSize, CallBack<TradeGetSold> callBack);

    /**
     * 获取已买到的交易列表
     * @param pageSize
     * @param callBack
     */
    public void getBoughtTrades(PageInfo pageSize,CallBack<TradeGetBought> callBack);


    /**
     * 获取交易的详情
     * @param boid
     * @param callBack
     */
    public void getTradeFullInfo(String boid, CallBack<TradeFullInfo> callBack);

    /**
     * 卖家关闭交易
     * @param bizOrderId
     * @param reason
     * @param callback
     */
    public void closeBySeller(String bizOrderId,String reason,CallBack<ResponseParameter> callback);

    /**
     * 调用交易提醒的后端接口
     * @param status
     * @param role
     * @param isSeller
     * @param bizOrderId
     * @param callBack
     */
    public void tradeReminds(Integer status, Role role, boolean isSeller, String bizOrderId, CallBack<TradeAttentions> callBack);

    /**
     * 虚拟发货
     */
    public void newDummySend(String bizOrderId,CallBack<SendResponse> listener,
            MTopCallback.MTopCallbackListener uiCallback);

    /**
     * 线下物流交易,新发货
     * @param bizOrderId
     * @param logisticsCompany
     * @param logisticsId
     * @param itemId
     * @param listener
     */
    public void newOfflineSend(String bizOrderId,String logisticsCompany,String logisticsId,
            String itemId,CallBack<SendResponse> listener,MTopCallback.MTopCallbackListener uiCallback);

    /**
     * 重新发货
     * @param bizOrderId
     * @param logisticsCompany
     * @param logisticsId
     */
    public void logisticsNewResend(String bizOrderId,String logisticsCompany,String logisticsId,String itemId,CallBack<ResponseParameter> listener);


    /**
     * Takes the buyer, the total as an int and the order ids in one String; the DoPay reply's data
     * holds the DoPayData payment details.
     */
    public void doPay(Long buyerId,int totalFee,String bizOrderIds,CallBack<DoPay> listener);
/**
     * 获取快递公司列表
     * @param listener
     */
    public void getLogisticsCompanies(CallBack<LogisticsCompanies> listener);


    /**
     * Types nested in an interface are implicitly public and static, so these wrappers are
     * reachable wherever the interface is, and each adds only a typed data field.
     */
    static class DoPay extends ResponseParameter{
        public DoPayData data;
    }

    /**
     * Shared by newDummySend and newOfflineSend.
     */
    static class SendResponse extends ResponseParameter{
        public Trade data;
    }

    static class TradeAttentions extends ResponseParameter{
        public TradeAttentionInfo data;
    }


    /**
     * Sold and bought lists share one payload type, so a change to it affects both replies.
     */
    static class TradeGetSold extends ResponseParameter {
        public TradeGetBoughtOrSoldData data;
    }

    static class TradeGetBought extends ResponseParameter{
        public TradeGetBoughtOrSoldData data;
    }

    /**
     * Reply of getTradeFullInfo for one order id.
     */
    static class TradeFullInfo extends ResponseParameter{
        public TradeFullInfoData data;
    }

    static class LogisticsCompanies extends ResponseParameter{
        public LogisticsCompData data;
    }


}
