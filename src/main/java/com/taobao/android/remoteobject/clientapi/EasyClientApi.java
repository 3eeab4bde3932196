/*
 * Fluent builder for client-API calls. get picks a handler, and the returned Context lazily builds
 * one RemoteContext and its ClientApiInfo as setters are chained. execute then attaches the
 * callback and passes the context to the handler's request.
 */
package com.taobao.android.remoteobject.clientapi;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;

public final class EasyClientApi {

    /**
     * Reuses the handler registered under name only if it is a ClientApiHandler; otherwise,
     * including for an unknown name, a new handler is constructed.
     */
    public static Context get(String name) {
        RemoteHandler remoteHandler = BaseHandler.getHandlerByName(name);
        if (remoteHandler == null || !(remoteHandler instanceof ClientApiHandler)) {
            remoteHandler = new ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback>();
        }
        return new Context((ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback>) remoteHandler);
    }

    public static Context get() {
        // Looks the handler up by the ClientApiHandler class's simple name.
        return get(ClientApiHandler.class.getSimpleName());
    }

    /**
     * Holds one RemoteContext for its lifetime, so executing twice sends the same context object
     * again.
     */
    public static class Context {
        private final ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> handler;
        private RemoteContext<ClientApiInfo, Object, ClientApiRemoteCallback>          remoteContext;

        public Context(final ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> handler) {
            this.handler = handler;
        }

        public Context apiAndVersionIs(String api, String version) {
            ClientApiInfo clientApiInfo = getClientApiInfo();
            clientApiInfo.setApi(api);
            clientApiInfo.setVersion(version);
            return this;
        }

        public Context sidIs(String sid) {
            ClientApiInfo clientApiInfo = getClientApiInfo();
            clientApiInfo.setSid(sid);
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Context returnClassIs(Class cls) {
            ClientApiInfo clientApiInfo = getClientApiInfo();
            clientApiInfo.setReturnClass(cls);
            return this;
        }

        public Context parameterIs(Object parameter) {
            getRemoteContext().setParameter(parameter);
            return this;
        }

        /**
         * Replaces the info wholesale, discarding values set earlier by apiAndVersionIs, sidIs or
         * returnClassIs; call it first when combining them.
         */
        public Context ClientApiInfoIs(ClientApiInfo info) {
            getRemoteContext().setInfo(info);
            return this;
        }

        /**
         * The callback must be set before request, because a failing preProcess reports through it
         * straight away.
         */
        public void execute(ClientApiRemoteCallback callback) {
            getRemoteContext().setCallback(callback);
            handler.request(getRemoteContext());
        }

        public RemoteContext<ClientApiInfo, Object, ClientApiRemoteCallback> getRemoteContext() {
            if (remoteContext == null) {
                remoteContext = new RemoteContext<ClientApiInfo, Object, ClientApiRemoteCallback>();
            }
            return remoteContext;
        }

        /**
         * Creates an info with null fields on first use and stores it, so all later setters write
         * into that same object.
         */
        public ClientApiInfo getClientApiInfo() {
            ClientApiInfo clientApiInfo;
            if (getRemoteContext().getInfo() == null) {
                clientApiInfo = new ClientApiInfo(null, null);
                getRemoteContext().setInfo(clientApiInfo);
            } else {
                clientApiInfo = getRemoteContext().getInfo();
            }
            return clientApiInfo;
        }

        public ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> getHandler() {
            return handler;
        }
    }
}
