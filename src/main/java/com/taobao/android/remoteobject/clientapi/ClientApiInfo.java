/*
 * Describes one client api call. It holds the api name and version, which validate requires to be
 * non-blank. It also holds an optional session id and host, and the class for the reply's data.
 * requestHandler sends every such call to the default ClientApiHandler, which reads these fields
 * to build the request.
 */
package com.taobao.android.remoteobject.clientapi;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.HasHandler;
import com.taobao.android.remoteobject.util.StringUtil;

/**
 * What names a client api call: api and version, the session and the class its data is
 * converted to.
 */
public class ClientApiInfo implements HasHandler {
    private String api;
    private String version;
    private String sid;
    /**
     * Not read when ClientApiHandler builds the request.
     */
    private Class<?> returnClass;
    private String host;

    public ClientApiInfo(String api, String version) {
        this.api = api;
        this.version = version;
    }

    public boolean validate() {
        // Both fields must be non-blank; otherwise ClientApiHandler rejects the call with
        // "ClientApiInfo validate error!".
        return StringUtil.isNotBlank(api) && StringUtil.isNotBlank(version);
    }

    @Override
    public BaseHandler requestHandler() {
        return ClientApiHandler.getDefault();
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The host of this call; the handler's host when null. */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Class<?> getReturnClass() {
        return returnClass;
    }

    public void setReturnClass(Class<?> returnClass) {
        this.returnClass = returnClass;
    }
}
