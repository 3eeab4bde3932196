/*
 * Declares the floating-layer data service and the two response holders its callbacks receive.
 * Each holder is a ResponseParameter with the parsed body in a public data field.
 */
package com.taobao.fleamarket.floatingLayer.DataManager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IFloatingService {
    /**
     * Loads freight help data, and the result arrives through callBack as a FreightResponse.
     */
    void getFreightData(Long templateId,String divisionId, CallBack<FreightResponse> callBack);

    /** The texts of the tips layer of the given type. */
    void getFloatInfo(String tipsType, CallBack<FloatResponse> callBack);

    public static class FloatResponse extends ResponseParameter {
        public FloatData data;
    }
    public static class FreightResponse extends ResponseParameter {
        public logisticsData data;
    }
}
