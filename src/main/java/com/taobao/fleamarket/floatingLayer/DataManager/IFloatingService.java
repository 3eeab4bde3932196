package com.taobao.fleamarket.floatingLayer.DataManager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IFloatingService {
    void getFreightData(Long templateId,String divisionId, CallBack<FreightResponse> callBack);
    /**
     * Response handed to the freight callback. data holds the parsed reply.
     */
    public static class FreightResponse extends ResponseParameter {
        public logisticsData data;
    }
}
