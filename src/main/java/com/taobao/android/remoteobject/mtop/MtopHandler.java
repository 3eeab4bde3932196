/*
 * Turns an MtopInfo and a parameter into a signed HTTP GET against the configured host. preProcess
 * validates, serializes the parameter to JSON and signs it with the info's MtopSign or the handler
 * default. It puts api, version, a seconds timestamp, data, optional sid, token and device fields,
 * the sign and the appKey into the query. The request is stored on the context for the inherited
 * HttpHandler to send; monitoring uses the MTOP type with api_version keys.
 */
package com.taobao.android.remoteobject.mtop;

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
 * Mtop方式
 */
public class MtopHandler<I extends MtopInfo, P, C extends MtopRemoteCallback> extends HttpHandler<I, P, C> implements RemoteHandler<I, P, C> {
	/**
	 * Shared default instance, created lazily and separate from handlers that EasyMtop creates.
	 */
	private static MtopHandler<MtopInfo, Object, MtopRemoteCallback> INSTANCE;

	public static synchronized MtopHandler<MtopInfo, Object, MtopRemoteCallback> getDefault(){
		if (INSTANCE == null) {
			INSTANCE = new MtopHandler<MtopInfo, Object, MtopRemoteCallback>();
		}
		return INSTANCE;
	}
	
	private String host;
	private MtopSign mtopSign;
	private String sid;
	
	public MtopHandler() {
	}

	public MtopHandler(String beanName) {
		super(beanName);
	}
	
	/**
	 * Only the host is taken from the env.
	 */
	public void setEnv(MtopEnv env){
		this.host = env.getHost();
	}
	
	@Override
	public boolean preProcess(RemoteContext<I, P, C> context) {
		// validate returns true when it recorded an error, and preProcess then stops with false.
		if (validate(context)) {
			return false;
		}
		
		ClientInfo clientInfo = context.getClientInfo();
		MtopInfo info = context.getInfo();
		
		// A per-request sign takes precedence over the handler default; validate has ensured that
		// one exists.
		MtopSign usedMtopSign = (info.getMtopSign() == null) ? mtopSign : info.getMtopSign();
		// A null parameter is sent as "{}"; the same string is signed and placed in data, so the
		// two match.
		String data = "{}";
		if (context.getParameter() != null) {
			data = JSON.toJSONString(context.getParameter());
		}
		String sign = usedMtopSign.sign(context, data);
		
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = new URIBuilder(host);
		} catch (URISyntaxException e) {
			context.addErrorMessage(e);
			return false;
		}
		
		// The sid in the info takes precedence over the handler's; when both are blank no sid is
		// sent.
		String usedSid = StringUtil.isNotBlank(info.getSid()) ? info.getSid() : sid;
		uriBuilder.addParameter("api", info.getApi());
		uriBuilder.addParameter("v", info.getVersion());
		// Client time converted from milliseconds to seconds, e.g. 12345678 gives "12345".
		uriBuilder.addParameter("t", String.valueOf(clientInfo.getTime() / 1000));
		uriBuilder.addParameter("data", data);
		if (StringUtil.isNotBlank(usedSid)) uriBuilder.addParameter("sid", usedSid);
		if (StringUtil.isNotBlank(info.getToken())) uriBuilder.addParameter("token", info.getToken());
		if (StringUtil.isNotBlank(clientInfo.getTtid())) uriBuilder.addParameter("ttid", clientInfo.getTtid());
		if (StringUtil.isNotBlank(clientInfo.getImsi())) uriBuilder.addParameter("imsi", clientInfo.getImsi());
		if (StringUtil.isNotBlank(clientInfo.getImei())) uriBuilder.addParameter("imei", clientInfo.getImei());
		if (StringUtil.isNotBlank(sign)) uriBuilder.addParameter("sign", sign);
		uriBuilder.addParameter("appKey", usedMtopSign.getAppKey());
		try {
			HttpGet get = new HttpGet(uriBuilder.build());
			context.setInternalRequest(get);
			return true;
		} catch (URISyntaxException e) {
			context.addErrorMessage(e);
		}
		return false;
	}
	
	/**
	 * Checks client info, info validity, host and sign in that order, records only the first
	 * problem and returns true; returns false when every check passes.
	 */
	protected boolean validate(RemoteContext<I, P, C> context){
		ClientInfo clientInfo = context.getClientInfo();
		MtopInfo info = context.getInfo();
		if (clientInfo == null) {
			context.addErrorMessage("No Client info");
		} else if (!info.validate()) {
			context.addErrorMessage("MtopInfo validate error!");
		} else if (StringUtil.isBlank(host)) {
			context.addErrorMessage("No Host!");
		} else if (mtopSign == null && info.getMtopSign() == null) {
			context.addErrorMessage("No MtopSign Method!");
		} else {
			return false;
		}
		return true;
	}

	@Override
	public String getMonitorKey(RemoteContext<I, P, C> context) {
		MtopInfo info = context.getInfo();
		// E.g. api "a.b" at version "1.0" gives "a.b_1.0".
		return String.format("%s_%s", info.getApi(), info.getVersion());
	}

	@Override
	public Monitor.Type getMonitorType() {
		return Monitor.Type.MTOP;
	}
	
	public String getHost() {
		return host;
	}

	public MtopSign getMtopSign() {
		return mtopSign;
	}

	public String getSid() {
		return sid;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMtopSign(MtopSign mtopSign) {
		this.mtopSign = mtopSign;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
