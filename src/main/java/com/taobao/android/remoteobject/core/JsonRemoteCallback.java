package com.taobao.android.remoteobject.core;

import com.alibaba.fastjson.JSON;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.util.EntityUtils;

import java.util.Map;

/**
 * Reads the body of a response as JSON of {@link #getJsonClass} and hands it to onJsonReturn;
 * a body that can't be read or parsed is a failure.
 */
public abstract class JsonRemoteCallback<T> extends SimpleRemoteCallback {

    public abstract void onJsonReturn(RemoteContext context, Map<String, Object> info, T jsonReturn);

    public abstract Class<T> getJsonClass(RemoteContext context);

    @Override
    public void onComplete(RemoteContext context, Map<String, Object> info, HttpResponse response) {
        String body;
        try {
            body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            onFailed(context, info, e);
            return;
        }
        onStringReturn(context, info, body);
    }

    public void onStringReturn(RemoteContext context, Map<String, Object> info, String body) {
        T jsonReturn;
        try {
            jsonReturn = body == null ? null : JSON.parseObject(body, getJsonClass(context));
        } catch (Exception e) {
            onFailed(context, info, e);
            return;
        }
        onJsonReturn(context, info, jsonReturn);
    }
}
