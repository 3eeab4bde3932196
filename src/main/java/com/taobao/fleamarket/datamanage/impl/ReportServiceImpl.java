/*
 * Sends a report about some object to the report endpoint, with report() building the request and
 * reportComment() supplying fixed arguments for comments. The typed result data is stored in a
 * fresh ReportResponse passed to the caller's callback through MTopCallback.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.IReportService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;

public class ReportServiceImpl implements IReportService {
    /**
     * @param id         要举报的对象id
     * @param type       举报id类型
     * @param reasonType 原因类型
     * @param reason     举报原因或描述
     */
    @Override
    public void report(String id, int type, int reasonType, String reason, CallBack<ReportResponse> callBack) {
        // The map holds Object values, so type and reasonType go in as boxed Integers, not strings
        // as in the string maps of other services.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("reasonType", reasonType);
        params.put("reason", reason);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_util_report.api, Api.com_taobao_idle_util_report.version)
                .needLogin()
                .parameterIs(params)
                .returnClassIs(ReportResponse.ResultData.class)
                .execute(new MTopCallback<ReportResponse>(new ReportResponse(), callBack) {
                    @Override
                    public void process(ReportResponse mResponseParameter, Object data) {
                        // The cast matches returnClassIs(ReportResponse.ResultData.class).
                        mResponseParameter.data = (ReportResponse.ResultData) data;
                    }
                });
    }

    @Override
    public void reportComment(String commentId, CallBack<ReportResponse> callBack) {
        // Comment reports always use type 2, reasonType 0 and a fixed Chinese reason text, so
        // callers cannot give their own reason.
        this.report(commentId, 2, 0, "举报留言", callBack);
    }
}
