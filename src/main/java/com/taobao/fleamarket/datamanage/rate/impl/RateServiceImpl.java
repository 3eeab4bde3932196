/*
 * Implements the rating queries. Each one turns its arguments and a PageInfo into a parameter map
 * and runs it through MtopRequestBuilder, which returns the promise the caller waits on. The
 * instance is a lazy singleton handed out as the IRateService type.
 */
package com.taobao.fleamarket.datamanage.rate.impl;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.MtopRequestBuilder;
import com.taobao.fleamarket.datamanage.rate.IRateService;
import com.taobao.fleamarket.promise.Progress;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

/**
 * 评价相关业务
 */
public class RateServiceImpl implements IRateService {


    private static IRateService instance;



    /**
     * Creates the instance on the first call and returns it typed as the interface, which hides
     * the implementation class from callers.
     */
    public static IRateService getInstance() {
        if (instance == null)
            instance = new RateServiceImpl();
        return instance;
    }


    private RateServiceImpl() {

    }


    /**
     * 获取用户收到的评价列表
     *
     * @param raterUid
     *            被评人id
     * @param acctype
     *            评价人类型，小于0时不传
     * @param pageInfo
     *            分页信息
     * @return
     */
    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getAppraisalList(@NotNull String raterUid, int acctype, @NotNull PageInfo pageInfo) {
        Map<String, Object> parameter = new HashMap<>();
        // The raterUid argument is sent under the key ratedUid, the user whose received ratings
        // are listed.
        parameter.put("ratedUid", raterUid);
        // The rater type is optional: 0 or more is sent as raterType, while -1 or any other
        // negative value leaves the key out of the map.
        if (acctype > -1) {
            parameter.put("raterType", acctype);
        }
        // Paging comes straight from PageInfo as pageNumber and rowsPerPage; no defaults are
        // applied here.
        parameter.put("pageNumber", pageInfo.getPageNumber());
        parameter.put("rowsPerPage", pageInfo.getRowsPerPage());

        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_rate_list.api, Api.com_taobao_idle_rate_list.version)
                .parameterIs(parameter)
                .returnClassIs(AppraisalListResponse.class)
                .execute();
    }

    /**
     * 获取单项评价详情，包含此评价和追评的list
     *
     * @param tradeId
     *            交易ID
     * @param ratedUid
     *            被评人id
     * @param pageInfo
     *            分页信息
     * @return
     */
    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getAppraisalDetail(@NotNull String tradeId, @NotNull String ratedUid, @NotNull PageInfo pageInfo) {
        // Uses the same paging keys as getAppraisalList, plus the trade id that selects the
        // rating, with ratedUid sent unchanged.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("tradeId", tradeId);
        parameter.put("ratedUid", ratedUid);
        parameter.put("pageNumber", pageInfo.getPageNumber());
        parameter.put("rowsPerPage", pageInfo.getRowsPerPage());

        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_rate_detaild.api, Api.com_taobao_idle_rate_detaild.version)
                .parameterIs(parameter)
                .returnClassIs(AppraisaDetailResponse.class)
                .execute();

    }


}
