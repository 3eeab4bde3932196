/*
 * Sends a dislike of an advertisement to the backend API named in the class annotation, without
 * needing login; the caller fills pageName and outerId in an AdvertDislikeParameter and passes it
 * to the inherited send methods.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;

@MtopConfig(api = Api.mtop_taobao_idle_user_advertise_dislike, needLogin = false)
public class AdvertDislikeService extends MtopService<AdvertDislikeService.AdvertDislikeParameter, DefaultResponseParameter> {

    public static AdvertDislikeService getInstance() {
        return new AdvertDislikeService();
    }

    /**
     * Left empty, so a response gets no extra handling in this class.
     */
    @Override
    protected void process(DefaultResponseParameter mResponseParameter) {

    }

    public static class AdvertDislikeParameter extends RequestParameter{
        public String pageName;
        public String outerId;
    }

}
