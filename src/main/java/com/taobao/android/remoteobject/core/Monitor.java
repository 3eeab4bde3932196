package com.taobao.android.remoteobject.core;

/**
 * BaseHandler.request reports REQUEST. Client-api replies report DONE or FAILED.
 * SimpleRemoteCallback.onFailed reports NETWORK_ERROR.
 */
public interface Monitor {

    public enum State {
        REQUEST, 
        DONE, 
        FAILED,
        NETWORK_ERROR
    }

    public enum Type {
        CLIENT_API, 
        MTOP, 
        MTOP_SDK,
        TOP
    }

    /**
     * Monitor info
	 * 
	 * @param type The Monitor type.
	 * @param state The Monitor state, REQUEST, DONE, FAILED or NETWORK_ERROR.
	 * @param operationKey The Monitor key to locate, example "getUser".
	 * @param remoteContext The context may contain info.
	 */
    public void monitor(Type type, State state, String operationKey, RemoteContext remoteContext);

}
