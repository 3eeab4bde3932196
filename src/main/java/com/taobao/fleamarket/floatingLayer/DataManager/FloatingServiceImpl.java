/*
 * Fetches floating-layer data through two MTOP requests made with JustEasy and hands each result
 * to the caller's CallBack. Each method builds a parameter map and names the API and its version.
 * It then sets the class the response body is parsed into and wraps the caller's callback in an
 * MTopCallback. That MTopCallback holds a fresh response object, and process copies the parsed
 * body onto the object's data field.
 */
package com.taobao.fleamarket.floatingLayer.DataManager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class FloatingServiceImpl implements IFloatingService {
    @Override
    public void getFreightData(Long templateId,String divisionId, CallBack<FreightResponse> callBack){
        Map<String,Object> map = new HashMap<>();
        map.put("divisionId",divisionId);
        // This request is marked needLogin, so it is sent as a signed-in request. getFloatInfo
        // below does not set that flag.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_item_logistics_helpdesc.api,Api.com_taobao_idle_item_logistics_helpdesc.version).parameterIs(
                map)
                .returnClassIs(logisticsData.class).needLogin().execute(new MTopCallback<FreightResponse>(new FreightResponse(), callBack) {
            @Override
            public void process(FreightResponse mResponseParameter, Object data) {
                // The cast matches the parse target set by returnClassIs(logisticsData.class)
                // above.
                mResponseParameter.data = (logisticsData) data;
            }
        });

    }

    @Override
    public void getFloatInfo(String tipsType, CallBack<FloatResponse> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("tipsType", tipsType);
        // The API name and version are written inline here instead of coming from the Api
        // constants used by getFreightData.
        JustEasy.getMtop().apiAndVersionIs("com.taobao.idle.floating.tips", "1.0").parameterIs(map)
                .returnClassIs(FloatData.class).execute(new MTopCallback<FloatResponse>(new FloatResponse(), callBack) {
            @Override
            public void process(FloatResponse response, Object data) {
                // The cast matches the FloatData parse target set just above.
                response.data = (FloatData) data;
            }
        });
    }
}
