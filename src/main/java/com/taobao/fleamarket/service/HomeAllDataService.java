/*
 * Requests the home-page data set from the backend API named in the annotation, without needing
 * login; ParameterDO adds a userId to the default request fields.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.card.listview.DefaultRequestParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.home.v1.HomeResponseParameter;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;

@MtopConfig(api = Api.com_taobao_idle_home_alldata, needLogin = false)
public class HomeAllDataService extends MtopService<HomeAllDataService.ParameterDO, HomeResponseParameter> {

    public static HomeAllDataService getInstance() {
        return new HomeAllDataService();
    }

    /**
     * Left empty, so a response gets no extra handling in this class.
     */
    @Override
    protected void process(HomeResponseParameter mResponseParameter) {
    }

    public static class ParameterDO extends DefaultRequestParameter {
        public String userId;
    }
}
