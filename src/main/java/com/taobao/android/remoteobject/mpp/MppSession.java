/*
 * Keeps one long-polling HTTP subscription session with a push service. Callers set the url,
 * appId, device and user ids, timeout and a set of subscription names, each with a version;
 * start() then builds a GET carrying them as query parameters and sends it through one
 * HttpHandler. The JSON reply becomes an MppReturnData whose type picks the next step: content
 * updates the stored versions, reports each item and polls again; timeout polls again; quit, close
 * or anything else stops the session and reports a failure through MppCallback. The subscription
 * set and version map are shared by the mutators and by request building, which all lock the
 * instance.
 */
package com.taobao.android.remoteobject.mpp;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.org.apache.http.client.methods.HttpGet;
import com.taobao.android.org.apache.http.client.methods.HttpUriRequest;
import com.taobao.android.org.apache.http.client.utils.URIBuilder;
import com.taobao.android.org.apache.http.params.BasicHttpParams;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpHandler;
import com.taobao.android.remoteobject.core.JsonRemoteCallback;
import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Mpp推送Session
 */
public class MppSession {
	
	/**
	 * One handler serves every poll, and stop cancels through it by context.
	 */
	private final HttpHandler<HttpUriRequest, Object, RemoteCallback> httpHandler = new HttpHandler<HttpUriRequest, Object, RemoteCallback>();
	/**
	 * Context of the poll in flight; stop sets it to null, which turns restart into a no-op.
	 */
	private RemoteContext<HttpUriRequest, Object, RemoteCallback> currentContext;
	// mpp服务url
	private String url;
	private String appId;
	private String uid;
	private String dt;
	private String sid;
	private boolean isRunning = false;
	/**
	 * Sent as "http.socket.timeout", the HttpClient socket timeout in milliseconds, where 0 means
	 * no timeout; the int cast wraps values above Integer.MAX_VALUE.
	 */
	private long timeout = 0L;
	private MppCallback callback;
	/**
	 * The mutators here add and remove names in subs and subVersions together, so each subscribed
	 * name has a version entry.
	 */
	private Set<String> subs = new HashSet<String>();
	private Map<String, Long> subVersions = new HashMap<String, Long>();
	
	private static MppSession INSTANCE;
	
	/**
	 * Created lazily; the lock makes concurrent first calls share one instance.
	 */
	public static synchronized MppSession getInstance(){
		if (INSTANCE == null) {
			INSTANCE = new MppSession();
		}
		return INSTANCE;
	}

	/**
	 * 添加订阅
	 * @param subName
	 */
	public void addSub(@NotNull String subName){
		// Subscribes at version 0, and also resets an existing subscription to 0, because the
		// two-argument form always overwrites the version.
		addSub(subName, 0L);
	}

	/**
	 * 添加订阅
	 * @param subName
	 * @param version
	 */
	public synchronized void addSub(@NotNull String subName, long version){
		if (!subs.contains(subName)) {
			subs.add(subName);
		}
		// Overwrites the version even for a name already present; the content handler relies on
		// this to advance versions.
		subVersions.put(subName, version);
	}

	/**
	 * 批量添加订阅
	 * @param subNames
	 */
	public void addSubs(@NotNull Collection<String> subNames){
		// Each name takes the lock separately, so the batch is not atomic, and names already
		// present are reset to version 0.
		for (String sub : subNames) {
			addSub(sub);
		}
	}
	
	/**
	 * 移除订阅
	 * @param subName
	 */
	public synchronized void removeSub(@NotNull String subName){
		subs.remove(subName);
		subVersions.remove(subName);
	}
	
	/**
	 * 批量移除订阅
	 * @param subNames
	 */
	public void removeSubs(@NotNull Collection<String> subNames){
		for (String sub : subNames) {
			removeSub(sub);
		}
	}
	
	/**
	 * 替换订阅
	 * @param subNames
	 */
	public synchronized void replaceSubs(Collection<String> subNames){
		// Null or empty input clears every subscription.
		if (subNames == null || subNames.isEmpty()) {
			removeAllSubs();
		} else {
			// Works from the difference. Names only in the new set are added at version 0, names
			// only in the old set are removed, and names in both keep their version. Example: old
			// {a:5, b:3} and new [b, c] remove a, add c at 0 and leave b at 3.
			Set<String> newSubs = new HashSet<String>(subNames);
			Set<String> needRemoveSubs = new HashSet<String>();
			Set<String> needAddSubs = new HashSet<String>();
			Iterator<String> iter = newSubs.iterator();
			while (iter.hasNext()) {
				String newSub = iter.next();
				if (!subs.contains(newSub)) {
					needAddSubs.add(newSub);
				}
			}
			// Removals are gathered first and applied afterwards, so subs is not changed while its
			// iterator is live.
			iter = subs.iterator();
			while (iter.hasNext()) {
				String oldSub = iter.next();
				if (!newSubs.contains(oldSub)) {
					needRemoveSubs.add(oldSub);
				}
			}
			if (!needRemoveSubs.isEmpty()) {
				iter = needRemoveSubs.iterator();
				while (iter.hasNext()) {
					String sub = iter.next();
					removeSub(sub);
				}
			}
			if (!needAddSubs.isEmpty()) {
				iter = needAddSubs.iterator();
				while (iter.hasNext()) {
					String sub = iter.next();
					addSub(sub);
				}
			}
		}
	}
	
	/**
	 * 移除所有订阅
	 */
	public synchronized void removeAllSubs(){
		subs.clear();
		subVersions.clear();
	}
	
	/**
	 * Returns null when url or appId is blank, or when building throws; only the throwing case
	 * also reports HTTP_FAILED. dt falls back to the ClientInfo device id, and uid and sid fall
	 * back to empty strings.
	 */
	private synchronized HttpUriRequest getRequest(){
		try {
			if (StringUtil.isNotBlank(url) && StringUtil.isNotBlank(appId)) {
				URIBuilder uriBuilder = new URIBuilder(url);
				uriBuilder.addParameter("appId", appId);
				uriBuilder.addParameter("dt", (dt != null) ? dt : ClientInfo.getInstance().getDeviceId());
				uriBuilder.addParameter("uid", (uid != null) ? uid : "");
				uriBuilder.addParameter("sid", (sid != null) ? sid : "");
				if (!subs.isEmpty()) {
					// subs and v are parallel comma-joined lists built from one copied order.
					// Example: a at 5 and b at 0 give subs=a,b and v=5,0.
					List<String> subArray = new ArrayList<String>(subs);
					List<String> versionArray = new ArrayList<String>(subArray.size());
					Iterator<String> iter = subArray.iterator();
					while (iter.hasNext()) {
						String sub = iter.next();
						Long v = subVersions.get(sub);
						versionArray.add(String.valueOf(v));
					}
					String subsP = StringUtil.join(subArray, ",");
					String versionP = StringUtil.join(versionArray, ",");
					uriBuilder.addParameter("subs", subsP);
					uriBuilder.addParameter("v", versionP);
				}
				HttpGet httpGet = new HttpGet(uriBuilder.build());
				BasicHttpParams params = new BasicHttpParams();
				params.setIntParameter("http.socket.timeout", (int) timeout);
				httpGet.setParams(params);
				return httpGet;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) callback.failed(MppSession.this, MppError.HTTP_FAILED);
		}
		return null;
	}
	
	/**
	 * 启动Session
	 */
	public void start(){
		// Cancels any earlier poll first, so at most one context is active; if no request can be
		// built, the session stays stopped.
		stop();
		HttpUriRequest request = getRequest();
		if (request != null) {
			currentContext = new RemoteContext<HttpUriRequest, Object, RemoteCallback>();
			currentContext.setInfo(request);
			currentContext.setCallback(new JsonRemoteCallback<MppReturnData>(){

				@Override
				public Class<MppReturnData> getJsonClass(RemoteContext context) {
					return MppReturnData.class;
				}

				@Override
				public void onJsonReturn(RemoteContext context, Map<String, Object> info, MppReturnData response) {
					if (callback != null) callback.dataReceive(MppSession.this, response);
					// The callback sees every reply before its type decides whether polling
					// continues.
					if (MppReturnData.Type.QUIT.equals(response.getEnumType())) {
						stop();
						if (callback != null) callback.failed(MppSession.this, MppError.FAILED_LOGIN);
					} else if (MppReturnData.Type.TIMEOUT.equals(response.getEnumType())) {
						// Polls again on the same context with a freshly built request.
						restart();
					} else if (MppReturnData.Type.CLOSE.equals(response.getEnumType())) {
						stop();
						if (callback != null) callback.failed(MppSession.this, MppError.BE_CLOSED);
					} else if (MppReturnData.Type.CONTENT.equals(response.getEnumType())) {
						// An item with a non-blank id and a version advances that subscription,
						// adding it if new, so the next poll sends the newer version; items
						// lacking either are still reported.
						for (MppReturnContent data : response.getSt()) {
							if (StringUtil.isNotBlank(data.getI()) && data.getV() != null) {
								addSub(data.getI(), data.getV().longValue());
							}
							if (callback != null) callback.subTypeReceive(MppSession.this, data);
						}
						restart();
					} else {
						// Any other type, including a null type, ends the session with NO_DATA.
						stop();
						if (callback != null) callback.failed(MppSession.this, MppError.NO_DATA);
					}
				}

				@Override
				public void onFailed(RemoteContext context, Map<String, Object> info, Exception e) {
					super.onFailed(context, info, e);
					// After the base handling, a transport failure stops the session and reports
					// HTTP_FAILED.
					stop();
					if (callback != null) callback.failed(MppSession.this, MppError.HTTP_FAILED);
				}
				
			});
			// Replies are delivered on the default global dispatch queue.
			httpHandler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
			httpHandler.request(currentContext);
			// Set only once a request has actually been issued.
			isRunning = true;
		}
	}
	
	/**
	 * With no context it only resets the state.
	 */
	public void stop(){
		if (currentContext != null) {
			httpHandler.cancel(currentContext);
		}
		currentContext = null;
		isRunning = false;
	}
	
	private void restart(){
		// Polls again only while a context exists, so a stop during the callback ends the loop;
		// the request is rebuilt so that the current subscriptions and versions are sent.
		if (currentContext != null && getRequest() != null) {
			currentContext.setInfo(getRequest());
			httpHandler.request(currentContext);
		}
	}

	public String getAppId() {
		return appId;
	}

	public MppCallback getCallback() {
		return callback;
	}

	public String getDt() {
		return dt;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Returns the live map, so changes made through it appear in the next request.
	 */
	public Map<String, Long> getSubVersions() {
		return subVersions;
	}

	public Set<String> getSubs() {
		return subs;
	}

	public long getTimeout() {
		return timeout;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCallback(MppCallback callback) {
		this.callback = callback;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
