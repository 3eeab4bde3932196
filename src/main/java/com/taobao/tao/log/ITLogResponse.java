/*
 * Declares one callback that receives a context, service id, task id, JSON object and URL.
 */
package com.taobao.tao.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 得到日志上传的web服务
 */
public interface ITLogResponse {
    public void sendResponse(Context context, String serviceId, String taskId, JSONObject tlogId, String url);
}
