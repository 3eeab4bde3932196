/*
 * Handles a TOP reply already parsed into a Map, then passes it on to onTopReturn. First, an
 * error_response code of 26 or 27 posts a notification carrying the context; then, if the TopInfo
 * names a return class, the map is converted to it through fastjson; then the handler's monitor
 * gets DONE for a reply or FAILED for none. Errors in the check and the conversion are added to
 * the context and do not stop the call, so onTopReturn always runs, with the map itself when
 * conversion is skipped or fails.
 */
package com.taobao.android.remoteobject.top;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.JsonRemoteCallback;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class TopRemoteCallback extends JsonRemoteCallback<Map> {

    @SuppressWarnings("unchecked")
    @Override
    public void onJsonReturn(RemoteContext context, Map<String, Object> resultMap, Map ret) {
        try {
            // Any exception in this check, such as a code that is not a Double, is recorded on the
            // context and the rest still runs.
            if (ret != null && ret.containsKey("error_response")) {
                Map failed = (Map) ret.get("error_response");
                if (failed != null && failed.containsKey("code")) {
                    // Only the int part of the code is compared, so 26.0 and 26.9 both match 26.
                    Double code = (Double) failed.get("code");
                    if (26 == code.intValue() || 27 == code.intValue()) {
                        DefaultNotification notification = new DefaultNotification("#_SID_INVALID_KEY_#");
                        notification.userInfo().put("#_SID_INVALID_CONTEXT_#", context);
                        NotificationCenter.defaultCenter().post(notification);
                    }
                }
            }
        } catch (Exception e) {
            context.addErrorMessage(e);
        }
        // Starts as the raw map, so the raw map is what onTopReturn gets when there is no reply,
        // no TopInfo or no return class.
        Object result = ret;
        if (ret != null 
            && context.getInfo() != null
            && context.getInfo() instanceof TopInfo) {
            
            @SuppressWarnings("unchecked")
            Class<Object> resultClass = ((TopInfo) context.getInfo()).getReturnClass();
            if (resultClass != null) {
                try {
                    // Skips conversion when the map already fits, e.g. when the return class is
                    // Map itself.
                    if (!resultClass.isInstance(ret)) {
                        Object json = JSON.toJSON(ret);
                        // A map normally converts to a JSON object and is mapped onto the return
                        // class; any other result is passed on as is.
                        if (json instanceof JSON) {
                            result = JSON.toJavaObject((JSON) json, resultClass);
                        } else {
                            result = json;
                        }
                    }
                } catch (Exception e) {
                    context.addErrorMessage(e);
                }
            }
        }
        // Monitoring runs only when the handler has a monitor, a monitor type and a non-blank key
        // for this context.
        BaseHandler internalHandler = context.getInternalHandler();
        if (internalHandler != null 
            && internalHandler.getMonitor() != null
            && internalHandler.getMonitorType() != null) {
            String monitorKey = internalHandler.getMonitorKey(context);
            if (StringUtil.isNotBlank(monitorKey)) {
                // A missing reply counts as FAILED; an error_response reply still counts as DONE.
                if (ret != null) {
                    internalHandler.getMonitor().monitor(
                            internalHandler.getMonitorType(),
                            Monitor.State.DONE,
                            monitorKey,
                            context);
                } else {
                    internalHandler.getMonitor().monitor(
                            internalHandler.getMonitorType(),
                            Monitor.State.FAILED,
                            monitorKey,
                            context);
                }
            }
        }
        
        onTopReturn(context, resultMap, result);
    }

    /**
     * Asks for the response body as a raw Map, so onJsonReturn gets the untyped structure to check
     * and convert.
     */
    @Override
    public Class<Map> getJsonClass(RemoteContext context) {
        return Map.class;
    }
    
    public abstract void onTopReturn(RemoteContext context, Map<String, Object> resultMap, Object ret);

}
