/*
 * Fetches script configuration from the backend API named in the annotation, without needing
 * login, either in full or for one URL; both methods build a fresh ParameterDO and pass it with
 * the callback to the inherited send.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;

@MtopConfig(api = Api.com_taobao_idle_get_script_config, needLogin = false)
public class ScriptConfigService extends MtopService<ScriptConfigService.ParameterDO, ResponseParameter>{

    public static ScriptConfigService getInstance(){
        return new ScriptConfigService();
    }

    /**
     * url stays null here, which is the only difference from the request getConfigByUrl builds.
     */
    public void getAllConfig(CallBack callBack){
        ParameterDO parameterDO = new ParameterDO();
        this.send(parameterDO, callBack);
    }

    public void getConfigByUrl(String url, CallBack callBack){
        ParameterDO parameterDO = new ParameterDO();
        parameterDO.url = url;
        this.send(parameterDO, callBack);
    }

    /**
     * Left empty, so a response gets no extra handling in this class.
     */
    @Override
    protected void process(ResponseParameter mResponseParameter) {

    }

    public static class ParameterDO extends RequestParameter{
        public String url;
    }

}
