/*
 * Generic base for remote calls, where D is the request type and T the expected response type. The
 * constructor reads @MtopConfig into mtopInfo. send then stores the request, an optional response
 * holder and the callback in fields, and startRequest wraps the callback and calls execute.
 * execute builds an EasyContext and runs it either on the calling thread or on a global queue. On
 * a reply, the response gets its data map and passes first to the subclass's process and then to
 * the caller's CallBack. Because the fields are overwritten on each send, one instance holds the
 * state of only its latest request.
 */
package com.taobao.fleamarket.service.framework;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.model.reflect.DataBinder;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class MtopService<D extends RequestParameter, T extends ResponseParameter> {

    protected MtopInfo mtopInfo;

    private D requestParameter;
    private ResponseParameter responseParameter;
    private CallBack callBack;

    /**
     * The settings are read here, so they are in place before any send can reach execute.
     */
    public MtopService() {
        MtopConfigAnnotation.annotation(this);
    }

    public final void send(D requestParameter) {
        send(requestParameter, null, null);
    }

    public final void send(D requestParameter, CallBack callBack) {
        send(requestParameter, null, callBack);
    }

    /**
     * A caller-supplied responseParameter becomes the object that the reply fills; with null,
     * startRequest creates one.
     */
    public final void send(D requestParameter, T responseParameter, CallBack callBack) {
        this.requestParameter = requestParameter;
        this.responseParameter = responseParameter;
        this.callBack = callBack;
        startRequest();
    }

    /**
     * Only an Activity is handed to the wrapper callback; any other Context, or a missing
     * callback, gives it null.
     */
    private void startRequest() {
        Context context = null;
        if (callBack != null) {
            context = callBack.getContext();
        }
        Activity activity = null;
        if (context != null && (context instanceof Activity)) {
            activity = (Activity) context;
        }
        if (this.responseParameter == null) {
            this.responseParameter = getResponseParameter();
        }
        // This wrapper turns the raw reply into a success or error call on the caller's CallBack
        // and does nothing when no CallBack was given.
        com.taobao.fleamarket.datamanage.callback.CallBack<T> _callBack = new com.taobao.fleamarket.datamanage.callback.CallBack<T>(activity) {
            @Override
            public void callBack(T responseParameter) {
                if (MtopService.this.callBack != null) {
                    // The code is compared to "200" ignoring case; any other code, including null,
                    // goes to onError with the code and message.
                    if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                        MtopService.this.callBack.mResponseParameter = responseParameter;
                        MtopService.this.callBack.onSuccess(responseParameter.data);
                    } else {
                        MtopService.this.callBack.onError(responseParameter.getCode(), responseParameter.getMsg());
                    }
                }
            }
        };

        execute(_callBack);
    }


    private void execute(final com.taobao.fleamarket.datamanage.callback.CallBack _callBack) {
        // Without api or version, debug builds fail fast, while other builds return silently and
        // no callback is ever invoked.
        if (mtopInfo.api == null || mtopInfo.version == null) {
            if (EnvConfig.SesameUrlProvider.getDebug()) {
                throw new RuntimeException("api is null!");
            }
            return;
        }
        final EasyContext easyContext = JustEasy.getMtop().apiAndVersionIs(mtopInfo.api, mtopInfo.version);
        if (requestParameter != null) {
            easyContext.parameterIs(requestParameter);
        }

        if (mtopInfo.needLogin) {
            easyContext.needLogin();
        }
        if (mtopInfo.needCache) {
            easyContext.needCache();
        }
        // With isASync true, the request is issued on the current thread; with false, it is posted
        // to the global queue of the configured priority.
        if (mtopInfo.isASync) {
            execute(easyContext, _callBack);
        } else {
            Queue queue = DispatchUtil.getGlobalQueue(mtopInfo.priority);
            queue.async(new Runnable() {
                @Override
                public void run() {
                    MtopService.this.execute(easyContext, _callBack);
                }
            });
        }
    }

    /**
     * The MTopCallback is given the shared responseParameter, so the reply fills the object that
     * startRequest prepared.
     */
    private void execute(EasyContext easyContext, com.taobao.fleamarket.datamanage.callback.CallBack _callBack) {
        try {
            easyContext.execute(new MTopCallback<ResponseParameter>(responseParameter, _callBack) {
                @Override
                public void process(ResponseParameter mResponseParameter, Object data) {
                    try {
                        // Only a Map payload is kept; any other payload, or none, leaves data
                        // null.
                        if (data!=null && data instanceof Map) {
                            mResponseParameter.data = (Map) data;
                        } else {
                            mResponseParameter.data = null;
                        }
                        // The subclass sees the response first, then the caller's CallBack gets
                        // the same object through both its field and process.
                        MtopService.this.process((T) mResponseParameter);
                        if (MtopService.this.callBack != null) {
                            MtopService.this.callBack.mResponseParameter = mResponseParameter;
                            MtopService.this.callBack.process(mResponseParameter);
                        }
                    } catch (Throwable e) {
                        if (EnvConfig.SesameUrlProvider.getDebug()) {
                            if (MtopService.this.callBack != null) {
                                ToastUtil.show(MtopService.this.callBack.getActivity(), e.getMessage());
                            }
                            e.printStackTrace();
                        } else {
                            MtopService.toTBW(MtopService.this.mtopInfo.api, MtopService.this.mtopInfo.version, "PROCESS_ERROR", e.getMessage());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Failures while starting the request are recorded and then rethrown unchecked to
            // whoever ran execute.
            ArchiveTracker.recordException("DataManagerProxy.invoke", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Records one tracking event; for example, api "a", version "1.0", code "PROCESS_ERROR" and
     * message m give REQUEST "a[1.0]", CODE "PROCESS_ERROR" and MESSAGE m, with a null message
     * stored as "null". Failures while recording are themselves logged rather than thrown.
     */
    private static void toTBW(String api, String version, String code, String msg) {
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("CODE", "" + code);
            properties.put("MESSAGE", "" + msg);
            properties.put("REQUEST", api + "[" + version + "]");
            ArchiveTracker.record(Event.mtop_error_msg, properties);
        } catch (Throwable e) {
            ArchiveTracker.recordException("JustEasyUtils.execute.tbs", e);
        }
    }

    protected abstract void process(T mResponseParameter);

    /**
     * Type argument 1 of the concrete service class is requested from DataBinder and created with
     * newInstance, so that class needs an accessible no-argument constructor. A null result falls
     * back to a plain ResponseParameter, and any reflection failure is rethrown unchecked.
     */
    private ResponseParameter getResponseParameter() {
        if (responseParameter == null) {
            try {
                Class typeArgument = DataBinder.getTypeArgument(getClass(), 1);
                if (typeArgument != null) {
                    responseParameter = (ResponseParameter) typeArgument.newInstance();
                } else {
                    responseParameter = new ResponseParameter();
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        return responseParameter;
    }
}
