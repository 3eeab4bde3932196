/*
 * Implements IGoodsSubmitsService on MtopRequestBuilder. Each method names an API and version,
 * attaches the caller's parameter object as request data, gives the type the response is parsed
 * into and executes the request, returning the Promise it yields.
 */
package com.taobao.fleamarket.message.datamanager.impl;

import com.alibaba.fastjson.TypeReference;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.MtopRequestBuilder;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.message.datamanager.GoodsData;
import com.taobao.fleamarket.message.datamanager.GoodsRequestParameter;
import com.taobao.fleamarket.message.datamanager.IGoodsSubmitsService;
import com.taobao.fleamarket.message.datamanager.SubmitRequestParameter;
import com.taobao.fleamarket.message.datamanager.SubmitServiceData;
import com.taobao.fleamarket.promise.Progress;

import org.jdeferred.Promise;

public class GoodsSubmitsServiceImpl implements IGoodsSubmitsService {
    /**
     * 获取记录
     */
    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getGoodsSubmits(GoodsRequestParameter requestParameter) {
        // A null parameter returns null rather than a Promise, so callers must check before
        // chaining. The anonymous TypeReference subclass keeps GoodsData as the generic type
        // handed to setResponseType.
        return requestParameter == null ? null : MtopRequestBuilder.create().api("com.taobao.idle.item.submit.service.list", "1.0")
                .build()
                .setData(requestParameter)
                .setResponseType(new TypeReference<GoodsData>() {
                }.getType())
                .execute();
    }

    /**
     * 提交记录
     */
    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> submitService(SubmitRequestParameter requestParameter) {
        // Same null rule as getGoodsSubmits. This one calls the submit API, also version 1.0, and
        // parses the response into SubmitServiceData.
        return requestParameter == null ? null : MtopRequestBuilder.create().api("com.taobao.idle.item.submit.service", "1.0")
                .build()
                .setData(requestParameter)
                .setResponseType(new TypeReference<SubmitServiceData>() {
                }.getType())
                .execute();

    }
}
