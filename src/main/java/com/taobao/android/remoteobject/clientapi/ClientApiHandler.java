/*
 * Turns a client api call into a GET request in preProcess. It validates the call's info, picks a
 * host and serialises the parameter to JSON. It then builds a query of api, version, time in
 * seconds and data, plus the optional session, client ids, debug flag and sign, and stores the
 * request on the context. On failure it records an error message on the context and returns false.
 * The host, debug flag, Host header override and signer are set on the instance and apply to every
 * call it builds.
 */
package com.taobao.android.remoteobject.clientapi;

import com.alibaba.fastjson.JSON;
import com.taobao.android.org.apache.http.client.methods.HttpGet;
import com.taobao.android.org.apache.http.client.utils.URIBuilder;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpHandler;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.util.StringUtil;

import java.net.URISyntaxException;

/**
 * Sends client api calls to the host as a GET of api, v, t, data (the parameter as JSON), the
 * session, the client's ids and the sign.
 */
public class ClientApiHandler<I extends ClientApiInfo, P, C extends ClientApiRemoteCallback> extends HttpHandler<I, P, C>
        implements RemoteHandler<I, P, C> {
    private static ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> INSTANCE;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback>();
        }
        return INSTANCE;
    }

    private String host;
    private boolean needDebugInfo;
    private String forceHttpHeadHost;
    @SuppressWarnings("rawtypes")
    private ClientApiSign clientApiSign;

    public ClientApiHandler() {
    }

    public ClientApiHandler(String name) {
        super(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean preProcess(RemoteContext<I, P, C> context) {
        ClientInfo clientInfo = context.getClientInfo();
        ClientApiInfo info = context.getInfo();
        if (info == null || !info.validate()) {
            context.addErrorMessage("ClientApiInfo validate error!");
            return false;
        }
        // The call's own host takes precedence over the handler's. With neither, the call fails
        // before any request is built.
        String host = StringUtil.isNotBlank(info.getHost()) ? info.getHost() : this.host;
        if (StringUtil.isBlank(host)) {
            context.addErrorMessage("No Host!");
            return false;
        }
        // A null parameter sends "{}". The same data string is passed to the signer, so the sign
        // covers exactly the text that is sent.
        String data = context.getParameter() == null ? "{}" : JSON.toJSONString(context.getParameter());
        try {
            URIBuilder uriBuilder = new URIBuilder(host);
            uriBuilder.addParameter("api", info.getApi());
            uriBuilder.addParameter("v", info.getVersion());
            // Time is sent in whole seconds: 1234567 ms becomes "1234".
            uriBuilder.addParameter("t", String.valueOf(clientInfo.getTime() / 1000));
            uriBuilder.addParameter("data", data);
            // Blank optional values are left out entirely rather than sent empty.
            if (StringUtil.isNotBlank(info.getSid())) uriBuilder.addParameter("sid", info.getSid());
            if (StringUtil.isNotBlank(clientInfo.getTtid())) uriBuilder.addParameter("ttid", clientInfo.getTtid());
            if (StringUtil.isNotBlank(clientInfo.getImei())) uriBuilder.addParameter("imei", clientInfo.getImei());
            if (StringUtil.isNotBlank(clientInfo.getImsi())) uriBuilder.addParameter("imsi", clientInfo.getImsi());
            if (needDebugInfo) uriBuilder.addParameter("debug", "true");
            if (clientApiSign != null) {
                // The signer gets only the context and the data string, and a blank sign is left
                // out.
                String sign = clientApiSign.sign(context, data);
                if (StringUtil.isNotBlank(sign)) uriBuilder.addParameter("sign", sign);
            }
            HttpGet get = new HttpGet(uriBuilder.build());
            // Sets the Host header, while the URI keeps its own host.
            if (StringUtil.isNotBlank(forceHttpHeadHost)) {
                get.addHeader("Host", forceHttpHeadHost);
            }
            context.setInternalRequest(get);
            return true;
        } catch (URISyntaxException e) {
            // A host that cannot be parsed into a URI ends here: the exception is recorded and
            // false is returned.
            context.addErrorMessage(e);
        }
        return false;
    }

    @Override
    public String getMonitorKey(RemoteContext<I, P, C> context) {
        ClientApiInfo info = context.getInfo();
        // Joins api and version with "_", so api "user.get" at version "1.0" gives "user.get_1.0".
        return String.format("%s_%s", info.getApi(), info.getVersion());
    }

    @Override
    public Monitor.Type getMonitorType() {
        return Monitor.Type.CLIENT_API;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setNeedDebugInfo(boolean needDebugInfo) {
        this.needDebugInfo = needDebugInfo;
    }

    public void setForceHttpHeadHost(String forceHttpHeadHost) {
        this.forceHttpHeadHost = forceHttpHeadHost;
    }

    @SuppressWarnings("rawtypes")
    public void setClientApiSign(ClientApiSign clientApiSign) {
        this.clientApiSign = clientApiSign;
    }
}
