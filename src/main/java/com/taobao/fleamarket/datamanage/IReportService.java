/*
 * Declares a detailed report (type, id and message) and a one-argument comment report. Both
 * deliver a ReportResponse whose data holds a message, a success flag and the server time.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IReportService {

    void report(String commentId, int reportType, int reportId, String reportMsg, CallBack<ReportResponse> callBack);

    void reportComment(String commentId, CallBack<ReportResponse> callBack);

    public static class ReportResponse extends ResponseParameter {
        public ResultData data;

        public static class ResultData {
            public String msg;
            public Boolean success;
            public String serverTime;
        }
    }
}
