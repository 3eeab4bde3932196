/*
 * Builds request parameters for pond-name suggestions and pond searches and hands them to
 * MtopRequester with an empty response object, so results reach the caller's CallBack
 * asynchronously.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.exception.ExceptionCode;

import java.util.HashMap;
import java.util.Map;

public class PondSearchServiceImpl implements IPondSearchService {

    @Override
    public void getSuggestKeys(String key, CallBack callBack) {
        Map<String,Object> parameter = new HashMap<>();
        // Each suggestion request asks for a fixed page of ten rows, whatever key is typed.
        parameter.put("rowsPerPage", 10);
        parameter.put("inputWords", key);
        MtopRequester.send(Api.com_taobao_idle_fishpool_search_remind, parameter, new suggestKeys(), callBack);
    }

    @Override
    public void searchPonds(SearchRequestParameter parameter, CallBack callBack) {
        if(parameter == null){
            PondSearchResponse response = new PondSearchResponse();
            response.setCode(ExceptionCode.PARAM_ERROR.code);
            response.setMsg(ExceptionCode.PARAM_ERROR.msg);
            // A null parameter sends no request: the caller gets a parameter-error response
            // through the same callback a real reply would use.
            callBack.sendMsg(response);
        }else
            MtopRequester.send(Api.com_taobao_idle_fishpool_search, parameter, new PondSearchResponse(), callBack);
    }
}
