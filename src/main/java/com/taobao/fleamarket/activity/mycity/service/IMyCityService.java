/*
 * Declares the city-data call and its message types. MyCityServiceImpl puts the city into a
 * MyCityRequest, and MyCityResponse names MyCityDO as the reply type and keeps the parsed object.
 */
package com.taobao.fleamarket.activity.mycity.service;

import com.taobao.fleamarket.activity.mycity.model.MyCityDO;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * The data of the city page.
 */
public interface IMyCityService {

    void getMyCity(String city, CallBack<MyCityResponse> callBack);

    class MyCityRequest {
        public String city;
    }

    class MyCityResponse extends ResponseParameter {
        private MyCityDO data;

        public MyCityDO getData() {
            return data;
        }

        @Override
        public Class<?> clazzType() {
            return MyCityDO.class;
        }

        @Override
        public boolean process(Object objectData) {
            // The cast relies on the reply being the MyCityDO that clazzType names, and the method
            // always accepts it.
            data = (MyCityDO) objectData;
            return true;
        }
    }
}
