/*
 * Fluent builder for mtop calls. get() picks a registered MtopHandler by name, or creates one, and
 * wraps it in a Context. The Context lazily creates a single RemoteContext and MtopInfo, and the
 * chained setters write api, version, sid, ecode, return class and parameter into them. execute
 * attaches the callback and passes the context to the handler's request.
 */
package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.util.StringUtil;

@SuppressWarnings("rawtypes")
public final class EasyMtop {
    
    /**
     * Each Context holds one RemoteContext, so calling execute again resends that same context
     * with any later changes.
     */
    public static class Context {
        private RemoteContext<MtopInfo, Object, MtopRemoteCallback> remoteContext;
        
        private final MtopHandler<MtopInfo, Object, MtopRemoteCallback> handler;
        
        public Context(MtopHandler<MtopInfo, Object, MtopRemoteCallback> handler) {
            super();
            this.handler = handler;
        }

        public Context apiAndVersionIs(String api, String version) {
            MtopInfo mtopInfo = getMtopInfo();
            mtopInfo.setApi(api);
            mtopInfo.setVersion(version);
            
            return this;
        }
        
        /**
         * ecode and needEcode are set only for a non-blank ecode; a blank one leaves earlier
         * values in place.
         */
        public Context sidIs(String sid, String ecode) {
            MtopInfo mtopInfo = getMtopInfo();
            mtopInfo.setSid(sid);
            if (StringUtil.isNotBlank(ecode)) {
                mtopInfo.setEcode(ecode);
                mtopInfo.setNeedEcode(true);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public Context returnClassIs(Class clazz) {
            MtopInfo mtopInfo = getMtopInfo();
            mtopInfo.setReturnClass(clazz);
            
            return this;
        }
        
        public Context parameterIs(Object parameter) {
            getRemoteContext().setParameter(parameter);
            return this;
        }

        /**
         * Replaces the info outright, which drops values set earlier by the other setters; setters
         * called afterwards write into the new info.
         */
        public Context MtopInfoIs(MtopInfo info) {
            getRemoteContext().setInfo(info);
            
            return this;
        }
        
        public void execute(MtopRemoteCallback callback) {
            // The callback is set just before the request, so it is in place when the handler runs
            // it.
            getRemoteContext().setCallback(callback);
            
            handler.request(getRemoteContext());
        }

        public RemoteContext<MtopInfo, Object, MtopRemoteCallback> getRemoteContext() {
            if (remoteContext == null) {
                remoteContext = new RemoteContext<MtopInfo, Object, MtopRemoteCallback>();
            }
            
            return remoteContext;
        }

        /**
         * Creates an MtopInfo with null api and version on first use and stores it, so later calls
         * return the same object.
         */
        public MtopInfo getMtopInfo() {
            MtopInfo mtopInfo;
            if (getRemoteContext().getInfo() == null) {
                mtopInfo = new MtopInfo(null, null);
                getRemoteContext().setInfo(mtopInfo);
            } else {
                mtopInfo = getRemoteContext().getInfo();
            }
            
            return mtopInfo;
        }

        public MtopHandler<MtopInfo, Object, MtopRemoteCallback> getHandler() {
            return handler;
        }
        
        

    }
    
    /*************************** 门面API begin. *******************************/
    
    public static Context get() {
        // Looks up the handler registered under the simple class name "MtopHandler".
        return get(MtopHandler.class.getSimpleName());
    }
    
    @SuppressWarnings("unchecked")
    public static Context get(String name) {
        RemoteHandler handler = BaseHandler.getHandlerByName(name);
        // A missing or non-mtop handler is replaced by a new MtopHandler with no host or sign,
        // which its validate rejects until these are set.
        if (handler == null || !(handler instanceof MtopHandler)) {
            handler = new MtopHandler();
        }
        
        return new Context((MtopHandler<MtopInfo, Object, MtopRemoteCallback>)handler);
    }
    /*************************** 门面API end.   *******************************/
}
