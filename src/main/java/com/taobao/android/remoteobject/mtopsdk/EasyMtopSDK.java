package com.taobao.android.remoteobject.mtopsdk;

import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.util.StringUtil;

import java.lang.reflect.Type;

/**
 * Fluent requests through an {@link MtopSDKHandler}, like EasyMtop for the plain gateway handler.
 */
@SuppressWarnings("rawtypes")
public final class EasyMtopSDK {

    public static Context get() {
        return get(MtopSDKHandler.class.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public static Context get(String name) {
        RemoteHandler handler = BaseHandler.getHandlerByName(name);
        if (handler == null || !(handler instanceof MtopSDKHandler)) {
            handler = MtopSDKHandler.getMtopSDKDefault();
        }
        return new Context((MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback>) handler);
    }

    /** One request: every setter fills the same context. */
    public static class Context implements EasyContext<MtopInfo, MtopRemoteCallback> {
        private final MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler;
        private RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> remoteContext;

        public Context(MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
            this.handler = handler;
        }

        @Override
        public Context apiAndVersionIs(String api, String version) {
            MtopSDKInfo info = getMtopInfo();
            info.setApi(api);
            info.setVersion(version);
            return this;
        }

        @Override
        public Context sidIs(String sid, String ecode) {
            MtopSDKInfo info = getMtopInfo();
            info.setSid(sid);
            if (StringUtil.isNotBlank(ecode)) {
                info.setEcode(ecode);
                info.setNeedEcode(true);
            }
            return this;
        }

        /** The call needs the user's session: the session's ecode goes with it. */
        @Override
        public Context needLogin() {
            getMtopInfo().setNeedEcode(true);
            return this;
        }

        @Override
        public Context needCache() {
            return needCache(true);
        }

        public Context needCache(boolean needCache) {
            getMtopInfo().setNeedCache(needCache);
            return this;
        }

        /** The data is converted to the type, a parameterized one with its type arguments. */
        @Override
        public Context returnClassIs(Type type) {
            getMtopInfo().setReturnClass(type instanceof java.lang.reflect.ParameterizedType
                    ? (Class) ((java.lang.reflect.ParameterizedType) type).getRawType() : (Class) type);
            getMtopInfo().setReturnType(type);
            return this;
        }

        @Override
        public Context parameterIs(Object parameter) {
            getRemoteContext().setParameter(parameter);
            return this;
        }

        @Override
        public void execute(MtopRemoteCallback callback) {
            getRemoteContext().setCallback(callback);
            handler.request(getRemoteContext());
        }

        public RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> getRemoteContext() {
            if (remoteContext == null) {
                remoteContext = new RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback>();
            }
            return remoteContext;
        }

        public MtopSDKInfo getMtopInfo() {
            MtopSDKInfo info = getRemoteContext().getInfo();
            if (info == null) {
                info = new MtopSDKInfo(null, null);
                getRemoteContext().setInfo(info);
            }
            return info;
        }

        public MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getHandler() {
            return handler;
        }
    }
}
