/*
 * Defines the Wi-Fi fair request service, whose four public methods send the same request type to
 * one remote API with different field sets. Each method builds a ParameterDO, stores a numeric
 * action code through setType, fills only the fields that action uses, and hands the object to the
 * inherited send, which routes the reply to the caller's CallBack. Responses are not handled here,
 * because process is empty.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;

import java.util.List;

@MtopConfig(api = Api.com_taobao_idle_get_wifi_fair_config, needLogin = false)
public class WifiFairService extends MtopService<WifiFairService.ParameterDO, ResponseParameter> {

    /**
     * Each call builds a new service, so separate requests never share the request and callback
     * fields that send stores on the instance.
     */
    public static WifiFairService getInstance() {
        return new WifiFairService();
    }

    /**
     * Only the wifis list is filled; fishPondId, SSID and BSSID stay null for a search.
     */
    public void searchWifi(List<String[]> wifis, CallBack callBack) {
        ParameterDO parameterDO = new ParameterDO();
        parameterDO.setType(Action.search_wifi);
        parameterDO.wifis = wifis;
        send(parameterDO, callBack);
    }

    public void applyWifiAp(String fishPondId, CallBack callBack) {
        ParameterDO parameterDO = new ParameterDO();
        parameterDO.setType(Action.apply_wifi);
        parameterDO.fishPondId = fishPondId;
        send(parameterDO, callBack);
    }

    public void closeWifiAp(String fishPondId, String BSSID, CallBack callBack) {
        ParameterDO parameterDO = new ParameterDO();
        parameterDO.setType(Action.close_wifi);
        parameterDO.fishPondId = fishPondId;
        parameterDO.BSSID = BSSID;
        send(parameterDO, callBack);
    }

    /**
     * Registering uses the open_wifi code (1), not a code of its own.
     */
    public void registerWifiAp(String fishPondId, String SSID, String BSSID, CallBack callBack) {
        ParameterDO parameterDO = new ParameterDO();
        parameterDO.setType(Action.open_wifi);
        parameterDO.fishPondId = fishPondId;
        parameterDO.SSID = SSID;
        parameterDO.BSSID = BSSID;
        send(parameterDO, callBack);
    }

    @Override
    protected void process(ResponseParameter mResponseParameter) {
    }

    public static class ParameterDO extends RequestParameter {
        private Action type;
        public int action;
        public String fishPondId;
        public String BSSID;
        public String SSID;
        public List<String[]> wifis;

        /**
         * Only the numeric code reaches the request: for close_wifi, action becomes 2, and the
         * type field is left untouched.
         */
        public void setType(Action type) {
            this.action = type.acion;
        }
    }


    /**
     * Each constant carries the integer the server receives as action: search 0, open 1, close 2,
     * apply 3.
     */
    public enum Action {
        search_wifi(0), open_wifi(1), close_wifi(2), apply_wifi(3);
        private int acion;

        Action(int i) {
            this.acion = i;
        }
    }

}
