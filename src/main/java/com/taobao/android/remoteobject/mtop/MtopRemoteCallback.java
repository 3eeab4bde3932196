package com.taobao.android.remoteobject.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.JsonRemoteCallback;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.util.StringUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class MtopRemoteCallback extends JsonRemoteCallback<MtopBaseReturn> {

	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void onJsonReturn(RemoteContext context, Map<String, Object> info, MtopBaseReturn response) {
	    processSessionInvalid(context, response);
	    
        // convert
        if (response != null && response.getData() != null
                && context.getInfo() != null && context.getInfo() instanceof MtopInfo) {
            Class returnClass = ((MtopInfo) context.getInfo())
                    .getReturnClass();
            if (returnClass == null
                    || returnClass.isInstance(response.getData()))
                ;
            else {
                try {
                    if (response.getData() instanceof Collection) {
                        List list = new ArrayList(((Collection) response
                                .getData()).size());
                        for (Object obj : (Collection) response.getData()) {
                            obj = JSON.toJSON(obj);
                            if (obj instanceof JSON)
                                list.add(JSON.toJavaObject((JSON) obj,
                                        returnClass));
                            else
                                list.add(obj);
                        }
                        response.setData(list);
                    } else if (response.getData() instanceof Object[]) {
                        List list = new ArrayList(((Object[]) response
                                .getData()).length);
                        for (Object obj : (Object[]) response.getData()) {
                            obj = JSON.toJSON(obj);
                            if (obj instanceof JSON)
                                list.add(JSON.toJavaObject((JSON) obj,
                                        returnClass));
                            else
                                list.add(obj);
                        }
                        response.setData(list);
                    } else {
                        Object obj = JSON.toJSON(response.getData());
                        Type returnType = ((MtopInfo) context.getInfo()).getReturnType();
                        if (obj instanceof JSON && returnType instanceof ParameterizedType)
                            response.setData(JSON.parseObject(JSON.toJSONString(obj), returnType));
                        else if (obj instanceof JSON)
                            response.setData(JSON.toJavaObject((JSON) obj,
                                    returnClass));
                        else
                            response.setData(obj);
                    }
                } catch (Exception e) {
                    context.addErrorMessage(e);
                }
            }
        }

        // 监控
        BaseHandler handler = context.getInternalHandler();
        if (handler != null && handler.getMonitor() != null && handler.getMonitorType() != null) {
            String key = handler.getMonitorKey(context);
            if (StringUtil.isNotBlank(key)) {
                if (response != null && "SUCCESS".equals(response.getRetCodeAtIndex(0))) {
                    handler.getMonitor().monitor(handler.getMonitorType(), Monitor.State.DONE, key, context);
                } else {
                    handler.getMonitor().monitor(handler.getMonitorType(), Monitor.State.FAILED, key, context);
                }
            }
        }

        onMtopReturn(context, info, response);
    }
	
	@SuppressWarnings("rawtypes")
	protected void processSessionInvalid(RemoteContext context, MtopBaseReturn response) {
	    if (response != null && "ERR_SID_INVALID".equals(response.getRetCodeAtIndex(0))) {
	        DefaultNotification notify = new DefaultNotification("#_SID_INVALID_KEY_#");
	        notify.userInfo().put("#_SID_INVALID_CONTEXT_#", context);
	        NotificationCenter.defaultCenter().post(notify);
        }
	}

	public abstract void onMtopReturn(RemoteContext context, Map<String, Object> info, MtopBaseReturn response);

	/** A request that brought no mtop return hands its failure on to onMtopFailed. */
	@Override
	public void onFailed(RemoteContext context, Map<String, Object> info, Exception exception) {
		super.onFailed(context, info, exception);
		onMtopFailed(context, info, exception);
	}

	public void onMtopFailed(RemoteContext context, Map<String, Object> info, Exception exception) {
	}
	
	@Override
	public Class<MtopBaseReturn> getJsonClass(RemoteContext context) {
		return MtopBaseReturn.class;
	}

}
