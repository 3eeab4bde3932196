/*
 * Wraps mtop calls for callers that describe the reply with a ResponseParameter. The four public
 * entry points take either an Api or an explicit api and version, with or without login, and all
 * of them go through done. done checks the inputs and builds a JustEasy request typed by
 * clazzType. When the reply arrives, the ResponseParameter first tries to fill itself, and
 * reflection is used as a fallback. Errors along the way go back through the callback's sendMsg,
 * or are recorded as mtop_error_msg statistic events by toTBW.
 */
package com.taobao.fleamarket.datamanage.util;

import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.function.archive.FishStatistic;
import com.taobao.fleamarket.function.archive.TBSUtil;

import java.lang.reflect.Field;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class JustEasyUtils {
    public static void execute(@NotNull Api api, Object requestData, @NotNull ResponseParameter responseParameter, CallBack baseMtopListener) {
        execute(api.api, api.version, requestData, responseParameter, baseMtopListener);
    }

    public static void execute(@NotNull String api, @NotNull String version, Object requestData, @NotNull ResponseParameter responseParameter, CallBack baseMtopListener) {
        done(api, version, false, requestData, responseParameter, baseMtopListener);
    }

    public static void executeNeedLogin(@NotNull Api api, Object requestData, @NotNull ResponseParameter responseParameter, CallBack baseMtopListener) {
        executeNeedLogin(api.api, api.version, requestData, responseParameter, baseMtopListener);
    }

    public static void executeNeedLogin(@NotNull String api, @NotNull String version, Object requestData, @NotNull ResponseParameter responseParameter, CallBack baseMtopListener) {
        done(api, version, true, requestData, responseParameter, baseMtopListener);
    }

    private static void done(@NotNull final String api, @NotNull final String version, boolean needLogin, Object requestData, @NotNull final ResponseParameter responseParameter, final CallBack callBack) {
        // The inputs are checked for null here even though they are annotated; if any of
        // responseParameter, api or version is null, control goes to the else branch.
        if (responseParameter != null && api != null && version != null) {
            // Without a reply class the response cannot be typed, so the call is refused before
            // any request is sent.
            if (responseParameter.clazzType() == null) {
                // Debug builds get a message aimed at developers; other builds get the shared
                // PROTOCOL_ERROR message and also log a statistic event.
                if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                    responseParameter.setCode(ExceptionCode.PROTOCOL_ERROR.code);
                    responseParameter.setMsg("ResponseParameter must rewrite method clazzType()");
                } else {
                    responseParameter.setCode(ExceptionCode.PROTOCOL_ERROR.code);
                    responseParameter.setMsg(ExceptionCode.PROTOCOL_ERROR.msg);
                    toTBW(api, version, "PROTOCOL_ERROR", "ResponseParameter must rewrite method clazzType()");
                }
                // Both build kinds reach this point; without a callback, the refusal is silent
                // apart from the event logged in non-debug builds.
                if (callBack != null)
                    callBack.sendMsg(responseParameter);

                return;
            }
            EasyContext<MtopInfo, MtopRemoteCallback> easyContext = JustEasy.getMtop().apiAndVersionIs(api, version);
            // Parameters are attached only when given, so a null requestData sends a request with
            // none.
            if (requestData != null)
                easyContext.parameterIs(requestData);

            if (needLogin) easyContext.needLogin();

            easyContext.returnClassIs(responseParameter.clazzType())
                    .execute(new MTopCallback<ResponseParameter>(responseParameter, callBack) {
                        @Override
                        public void process(ResponseParameter mResponseParameter, Object data) {
                            boolean ret = false;
                            try {
                                // A true result means the bean consumed the data itself; a throw
                                // is logged and then treated the same as false.
                                ret = mResponseParameter.process(data);
                            } catch (Throwable throwable) {
                                toTBW(api, version, "PROTOCOL_ERROR", throwable.getMessage());
                            }
                            // As a fallback, data is stored into a matching field of the bean;
                            // reflection errors are logged as JSON_PRASE and otherwise swallowed.
                            if (!ret) {
                                try {
                                    setDataByReflection(mResponseParameter, data, responseParameter);
                                } catch (Throwable throwable) {
                                    toTBW(api, version, "JSON_PRASE", throwable.getMessage());
                                }
                            }
                        }
                    });
        } else {
            // When there is no callback, a call with a null input is dropped without any log.
            if (callBack != null) {
                responseParameter.setCode(ExceptionCode.PROTOCOL_ERROR.code);
                responseParameter.setMsg(ExceptionCode.PROTOCOL_ERROR.msg);
                callBack.sendMsg(responseParameter);
                toTBW(api, version, "PARAMETER_ERROR", "Execute parameter has null");
            }
        }
    }

    private static void setDataByReflection(ResponseParameter mResponseParameter, Object data, @NotNull ResponseParameter responseParameter) throws IllegalAccessException {
        // Only fields declared on the runtime class are scanned, not inherited ones. The first
        // field whose declared type is exactly clazzType receives data; if none matches, nothing
        // is set. IllegalAccessException propagates to the caller.
        Field[] fields = mResponseParameter.getClass().getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                if (field.getGenericType() == responseParameter.clazzType()) {
                    field.set(mResponseParameter, data);
                    return;
                }
            }
        }
    }

    /**
     * 发送失败TBS日志
     */
    private static void toTBW(String api,String version,String type,String msg){
        try{
            Properties properties = new Properties();
            // Prefixing the empty string turns a null type or message into the text "null",
            // because Properties, as a Hashtable, rejects null values.
            properties.put("CODE", "" + type);
            properties.put("MESSAGE", ""+msg);
            // REQUEST takes the form api[version]; for example, api a.b with version 1.0 gives
            // a.b[1.0].
            properties.put("REQUEST",api+"["+version+"]");
            TBSUtil.commitEvent(FishStatistic.Event.mtop_error_msg, properties);
        }catch (Throwable throwable){
            TBSUtil.errorLog("JustEasyUtils.execute.tbs",throwable);
        }
    }
}
