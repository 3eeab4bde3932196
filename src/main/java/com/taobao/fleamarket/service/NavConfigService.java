/*
 * Fetches the navigation configuration from the backend API named in the annotation, without
 * needing login. getAllConfig sends an empty ParameterDO, which carries only the base
 * RequestParameter fields, and hands the result to the given callback.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;

@MtopConfig(api = Api.com_taobao_idle_get_nav_config, needLogin = false)
public class NavConfigService extends MtopService<NavConfigService.ParameterDO, ResponseParameter> {

    public static NavConfigService getInstance() {
        return new NavConfigService();
    }

    public void getAllConfig(CallBack callBack){
        ParameterDO parameterDO = new ParameterDO();
        this.send(parameterDO, callBack);
    }

    /**
     * Left empty, so a response gets no extra handling in this class.
     */
    @Override
    protected void process(ResponseParameter mResponseParameter) {

    }

    public static class ParameterDO extends RequestParameter{

    }
}
