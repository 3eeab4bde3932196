/*
 * Gives a chained way to set up and send a request through a TopHandler. get looks up a handler
 * registered under the given name, by default the simple class name of TopHandler, and creates a
 * new one when none is found or the one found is of another type. Context lazily creates one
 * RemoteContext and one TopInfo; each chained call edits them in place, and execute attaches the
 * callback and hands the context to the handler. A Context holds one request, so reusing it after
 * execute resends the same, edited context.
 */
package com.taobao.android.remoteobject.top;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;

import java.util.Map;

public final class EasyTop {
    
    public static Context get() {
        return get(TopHandler.class.getSimpleName());
    }
    
    @SuppressWarnings("rawtypes")
    public static Context get(String name) {
        RemoteHandler handler = BaseHandler.getHandlerByName(name);
        // A handler registered under the name but of another type is ignored, and a new TopHandler
        // is used instead.
        if (handler == null || !(handler instanceof TopHandler)) {
            handler = new TopHandler();
        }
        return new Context((TopHandler) handler);
    }
    
    public static class Context {
        
        private final TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> handler;
        
        private RemoteContext<TopInfo, Map<String, String>, TopRemoteCallback> remoteContext;
        
        public Context(TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> handler) {
            this.handler = handler;
        }
        
        /**
         * Like the other setters here, creates an empty TopInfo on first use, so setters can be
         * chained in any order.
         */
        public Context methodAndVersionIs(String method, String version) {
            TopInfo info = getTopInfo();
            info.setMethod(method);
            info.setVersion(version);
            return this;
        }
        
        public Context fieldsIs(String fields) {
            TopInfo info = getTopInfo();
            info.setFields(fields);
            return this;
        }
        
        public Context sessionIs(String session) {
            TopInfo info = getTopInfo();
            info.setTopSession(session);
            return this;
        }
        
        public Context needPost(boolean needPost) {
            TopInfo info = getTopInfo();
            info.setNeedPost(needPost);
            return this;
        }
        
        public Context returnClassIs(@SuppressWarnings("rawtypes") Class returnClass) {
            TopInfo info = getTopInfo();
            info.setReturnClass(returnClass);
            return this;
        }
        
        public Context parameterIs(Map<String, String> parameter) {
            getRemoteContext().setParameter(parameter);
            return this;
        }
        
        /**
         * Replaces the whole info: values from earlier setter calls are lost, and later setter
         * calls edit the object passed in.
         */
        public Context topInfoIs(TopInfo topInfo) {
            getRemoteContext().setInfo(topInfo);
            return this;
        }
        
        /**
         * The callback is set just before sending, so a callback given to an earlier execute on
         * this Context is replaced.
         */
        public void execute(TopRemoteCallback callback) {
            getRemoteContext().setCallback(callback);
            handler.request(getRemoteContext());
        }

        /**
         * @return the remoteContext
         */
        public RemoteContext<TopInfo, Map<String, String>, TopRemoteCallback> getRemoteContext() {
            // Created on first access and then reused, so every setter and execute work on the
            // same context.
            if (remoteContext == null) {
                remoteContext = new RemoteContext<TopInfo, Map<String, String>, TopRemoteCallback>();
            }
            return remoteContext;
        }
        
        /**
         * The TopInfo is created with a null method and version; methodAndVersionIs must set them
         * before execute.
         */
        public TopInfo getTopInfo() {
            TopInfo info = null;
            if (getRemoteContext().getInfo() == null) {
                info = new TopInfo(null, null);
                getRemoteContext().setInfo(info);
            } else {
                info = getRemoteContext().getInfo();
            }
            return info;
        }

        /**
         * @return the handler
         */
        public TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> getHandler() {
            return handler;
        }
    }
}
