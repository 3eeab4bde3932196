/*
 * Turns an open-platform call into a signed GET request. preProcess checks the info and the host,
 * then gathers the system parameters and the caller's parameters into one map sorted by key. The
 * optional signer signs that map, and every non-null value becomes a query parameter of an HttpGet
 * stored in the context. setEnv has to run before any request, because the default instance from
 * getDefault starts with no host and no signer, and a blank host makes preProcess fail.
 */
package com.taobao.android.remoteobject.top;

import com.taobao.android.org.apache.http.client.methods.HttpGet;
import com.taobao.android.org.apache.http.client.utils.URIBuilder;
import com.taobao.android.remoteobject.core.HttpHandler;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.util.StringUtil;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Sends open-platform calls: the system parameters (method, v, timestamp, app key, session,
 * fields) and the call's own parameters, signed, to the environment's host.
 */
public class TopHandler<I extends TopInfo, P extends Map<String, String>, C extends TopRemoteCallback> extends HttpHandler<I, P, C>
        implements RemoteHandler<I, P, C> {
    /**
     * Created on first use under the class lock by getDefault; TopInfo.requestHandler always
     * returns this one instance.
     */
    private static TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> INSTANCE;

    public static synchronized TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new TopHandler<TopInfo, Map<String, String>, TopRemoteCallback>();
        }
        return INSTANCE;
    }

    private String host;
    @SuppressWarnings("rawtypes")
    private TopSign topSign;

    public TopHandler() {
    }

    public void setEnv(TopEnv env) {
        this.host = env.getHost();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean preProcess(RemoteContext<I, P, C> context) {
        TopInfo info = context.getInfo();
        if (info == null || !info.validate()) {
            context.addErrorMessage("TopInfo validate error!");
            return false;
        }
        // host stays null until setEnv is called, and isBlank treats null as blank.
        if (StringUtil.isBlank(host)) {
            context.addErrorMessage("No Host!");
            return false;
        }
        // A TreeMap keeps the keys in string order, so the signer and the query both see the
        // parameters sorted, e.g. app_key, fields, format, method, session, timestamp, v.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("method", info.getMethod());
        params.put("v", info.getVersion());
        params.put("format", "json");
        params.put("timestamp", context.getClientInfo().timeForString());
        if (topSign != null && StringUtil.isNotBlank(topSign.getAppKey())) params.put("app_key", topSign.getAppKey());
        if (StringUtil.isNotBlank(info.getTopSession())) params.put("session", info.getTopSession());
        if (StringUtil.isNotBlank(info.getFields())) params.put("fields", info.getFields());
        // Caller parameters are put after the system ones, so a caller key such as v or method
        // replaces the system value before signing.
        if (context.getParameter() != null) {
            params.putAll(context.getParameter());
        }
        // The sign is computed over the full map before the sign key is added, so it never covers
        // its own value; a blank result is left out.
        if (topSign != null) {
            String sign = topSign.sign(context, params);
            if (StringUtil.isNotBlank(sign)) params.put("sign", sign);
        }
        try {
            URIBuilder uriBuilder = new URIBuilder(host);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped, since calling toString on them would throw.
                if (entry.getValue() != null) {
                    uriBuilder.addParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            context.setInternalRequest(new HttpGet(uriBuilder.build()));
            return true;
        } catch (URISyntaxException e) {
            // A host that is not a valid URI is recorded as an error, and the method then returns
            // false.
            context.addErrorMessage(e);
        }
        return false;
    }

    @Override
    public String getMonitorKey(RemoteContext<I, P, C> context) {
        TopInfo info = context.getInfo();
        // The key joins method and version with an underscore, e.g. method user.get and version
        // 2.0 give user.get_2.0.
        return String.format("%s_%s", info.getMethod(), info.getVersion());
    }

    @Override
    public Monitor.Type getMonitorType() {
        return Monitor.Type.TOP;
    }

    @SuppressWarnings("rawtypes")
    public void setTopSign(TopSign topSign) {
        this.topSign = topSign;
    }

    /**
     * The open-platform environments. The address of each is the gateway's base address for its
     * mode (a setting, see MtopSetting; this machine unless set otherwise) followed by the path of
     * the open-platform entry.
     */
    public static enum TopEnv {
        Release(EnvModeEnum.ONLINE),
        PreRelease(EnvModeEnum.PREPARE),
        Daily(EnvModeEnum.TEST);

        private final EnvModeEnum mode;

        private TopEnv(EnvModeEnum mode) {
            this.mode = mode;
        }

        public String getHost() {
            // The path is appended to the gateway URL with no separator added.
            return MtopSetting.getGatewayUrl(mode) + "router/rest";
        }
    }
}
