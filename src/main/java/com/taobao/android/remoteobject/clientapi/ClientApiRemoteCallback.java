/*
 * Post-processes a client-API JSON reply before handing it to the subclass's onClientApiReturn. An
 * UNAUTHORIZED code first broadcasts a notification that carries the context. Then, when the
 * context's ClientApiInfo names a return class that the data does not already match, the data is
 * re-bound through fastjson into that class. Next the issuing handler's monitor, if configured, is
 * told DONE or FAILED. The abstract hook is called last on every path, even for a null reply.
 */
package com.taobao.android.remoteobject.clientapi;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.JsonRemoteCallback;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class ClientApiRemoteCallback extends JsonRemoteCallback<ClientApiBaseReturn> {

    /**
     * Subclass hook that receives the reply after binding and monitoring; apiReturn may be null,
     * and its data is still the received value if binding failed.
     */
    public abstract void onClientApiReturn(RemoteContext context,
            Map<String, Object> extraInfo, ClientApiBaseReturn apiReturn);

    @Override
    public void onJsonReturn(RemoteContext context,
            Map<String, Object> extraInfo, ClientApiBaseReturn jsonReturn) {
        // A null code never matches, because equals is called on the constant.
        if (jsonReturn != null && ClientApiBaseReturn.ClientApiRetCode.UNAUTHORIZED.equals(jsonReturn.getRetCode())) {
            DefaultNotification evt = new DefaultNotification("#_SID_INVALID_KEY_#");
            // Listeners receive the whole context under this key in the notification's userInfo.
            evt.userInfo().put("#_SID_INVALID_CONTEXT_#", context);
            NotificationCenter.defaultCenter().post(evt);
        }

        // The context itself is dereferenced without a null check, so a context must always be
        // passed.
        if (jsonReturn != null && jsonReturn.getData() != null && context.getInfo() != null
                && context.getInfo() instanceof ClientApiInfo) {
            Class<?> returnClass = ((ClientApiInfo) context.getInfo()).getReturnClass();
            // Binding is skipped when the data already is a returnClass instance, for example a
            // single User when returnClass is User.
            if (returnClass != null && !returnClass.isInstance(jsonReturn.getData())) {
                try {
                    // Each element is turned into its JSON tree; objects and arrays bind to
                    // returnClass, while scalars such as strings or numbers pass through
                    // unchanged. A list of two maps with returnClass User becomes a list of two
                    // User objects.
                    if (jsonReturn.getData() instanceof Collection<?>) {
                        List<Object> realData = new ArrayList<Object>(((Collection<?>) jsonReturn.getData()).size());
                        for (Object obj : (Collection<?>) jsonReturn.getData()) {
                            Object _obj = JSON.toJSON(obj);
                            if (_obj instanceof JSON) {
                                realData.add(JSON.toJavaObject((JSON) _obj, returnClass));
                            } else {
                                realData.add(_obj);
                            }
                        }
                        jsonReturn.setData(realData);
                    } else if (jsonReturn.getData() instanceof Object[]) {
                        List<Object> realData = new ArrayList<Object>(
                                ((Object[]) jsonReturn.getData()).length);
                        for (Object obj : (Object[]) jsonReturn.getData()) {
                            Object _obj = JSON.toJSON(obj);
                            if (_obj instanceof JSON) {
                                realData.add(JSON.toJavaObject((JSON) _obj, returnClass));
                            } else {
                                realData.add(_obj);
                            }
                        }
                        jsonReturn.setData(realData);
                    } else {
                        // A single value is bound directly; if it serialises to a scalar, that
                        // scalar replaces the data.
                        Object _obj = JSON.toJSON(jsonReturn.getData());
                        if (_obj instanceof JSON) {
                            jsonReturn.setData(JSON.toJavaObject((JSON) _obj, returnClass));
                        } else {
                            jsonReturn.setData(_obj);
                        }
                    }
                } catch (Exception e) {
                    // setData runs only after a full successful pass, so on any exception the data
                    // stays as received and the error is recorded on the context instead of
                    // propagating.
                    context.addErrorMessage(e);
                }
            }
        }

        // Monitoring is skipped unless the handler that issued the request has a monitor, a
        // monitor type and a non-blank key.
        BaseHandler handler = context.getInternalHandler();
        if ((handler != null && handler.getMonitor() != null && handler.getMonitorType() != null)) {
            String key = handler.getMonitorKey(context);
            if (StringUtil.isNotBlank(key)) {
                // Only an OK code counts as DONE; any other code, or a null reply, is reported as
                // FAILED.
                if (jsonReturn != null && ClientApiBaseReturn.ClientApiRetCode.OK.equals(jsonReturn.getRetCode())) {
                    handler.getMonitor().monitor(handler.getMonitorType(), Monitor.State.DONE, key, context);
                } else {
                    handler.getMonitor().monitor(handler.getMonitorType(), Monitor.State.FAILED, key, context);
                }
            }

        }

        onClientApiReturn(context, extraInfo, jsonReturn);
    }

    @Override
    public Class<ClientApiBaseReturn> getJsonClass(RemoteContext context) {
        return ClientApiBaseReturn.class;
    }
}
