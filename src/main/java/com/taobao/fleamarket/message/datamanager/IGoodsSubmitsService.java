/*
 * Declares the two goods-submit requests: fetch the records and submit a service. Each returns a
 * jdeferred Promise that completes with an MtopBaseReturn, fails with a ResponseParameter and
 * reports Progress while pending.
 */
package com.taobao.fleamarket.message.datamanager;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.Progress;

import org.jdeferred.Promise;

public interface IGoodsSubmitsService {
    /**
     * 获取记录
     */
    Promise<MtopBaseReturn, ResponseParameter, Progress> getGoodsSubmits(GoodsRequestParameter requestParameter);

    /**
     * 提交记录
     */
    Promise<MtopBaseReturn, ResponseParameter, Progress> submitService(SubmitRequestParameter requestParameter);
}
