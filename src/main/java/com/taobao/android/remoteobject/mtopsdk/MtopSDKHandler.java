/*
 * Sends MTOP requests through the mtopsdk library and returns their results to MtopRemoteCallback
 * instances. A handler is first configured, usually through initConfig, and the Android context
 * must be set before setEnv or enableMtopSDKLog, since both throw without it. For each request,
 * preProcess turns the MtopInfo and parameter into an MtopRequest stored on the RemoteContext.
 * process reads that request back, applies the POST, wua and JSON type settings, attaches a
 * DefaultCallBack or DefaultCallBackWithCache and starts an asynchronous request. The listeners
 * pass each finished response first to the optional HttpResponseInterceptor and then to the
 * callback on the handler's callback queue.
 */
package com.taobao.android.remoteobject.mtopsdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.DispatchThreads;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpResponseInterceptor;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopSDKHandler<I extends MtopInfo, P, C extends MtopRemoteCallback> extends BaseHandler<I, P, C> implements
        RemoteHandler<I, P, C> {

    /**
     * Lazily built shared handler; MtopSDKInfo.requestHandler returns it, so configuring this
     * instance applies to every MtopSDKInfo request.
     */
    private static MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> INSTANCE;

    /**
     * Key put into the extra map, with value true, only for results delivered by the cache
     * listener.
     */
    public static final String IS_CACHED_KEY = "isCached";

    private Context androidContext;

    protected HttpResponseInterceptor httpResponseInterceptor;

    protected JsonTypeEnum jsonType;

    /**
     * When true, process sends every request as POST.
     */
    protected boolean post;

    /**
     * When true, process turns on wua for every request, whatever the info or wuaApis say.
     */
    protected boolean wua = false;

    /**
     * Entries use the same "api_version" form as getMonitorKey, and a request whose key matches
     * gets wua.
     */
    protected List<String> wuaApis;

    /**
     * Synchronized so concurrent first calls create only one instance; that instance starts
     * unconfigured.
     */
    public static synchronized MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getMtopSDKDefault() {
        if (INSTANCE == null) {
            INSTANCE = new MtopSDKHandler<>();
        }
        return INSTANCE;
    }

    public MtopSDKHandler() {
        super();
    }

    public MtopSDKHandler(final String queue) {
        super(queue);
    }

    public HttpResponseInterceptor getHttpResponseInterceptor() {
        return this.httpResponseInterceptor;
    }

    public void setHttpResponseInterceptor(final HttpResponseInterceptor httpResponseInterceptor) {
        this.httpResponseInterceptor = httpResponseInterceptor;
    }

    /**
     * The static SDK switches and app key indices are applied before the context is set, and the
     * context is set before the environment, because setEnv and enableMtopSDKLog throw when no
     * context is present. Post and wua are only ever turned on here, and a null JSON type is
     * skipped, so calling this again with false or null values leaves earlier settings in place.
     */
    public void initConfig(final MtopSDKInitConfig config) {
        if (!config.isNeedSPDY()) {
            MtopSDKHandler.disableSPDY();
        }
        setAppKeyIndex(config.getOnlineIdx(), config.getDailyIdx());
        setAndroidContext(config.getAndroidContext());
        if (config.isNeedLog()) {
            enableMtopSDKLog();
        }
        setEnv(config.getEnv());
        if (config.getJsonTypeEnum() != null) {
            setJsonType(config.getJsonTypeEnum());
        }
        if (config.isNeedPost()) {
            setPost(config.isNeedPost());
        }
        if (config.isNeedWua()) {
            this.wua = config.isNeedWua();
        }
    }

    public void setEnv(final MtopEnv env) {
        final Mtop mtop = getMtop();
        if (mtop == null) {
            throw new IllegalArgumentException("please setAndroidContext first!");
        }
        // A null env throws NullPointerException at this switch; each MtopEnv value is passed on
        // as its matching EnvModeEnum.
        switch (env) {
        case Daily:
            mtop.a(EnvModeEnum.TEST);
            break;
        case PreRelease:
            mtop.a(EnvModeEnum.PREPARE);
            break;
        case Release:
            mtop.a(EnvModeEnum.ONLINE);
            break;
        }
    }

    public void enableMtopSDKLog() {
        final Mtop mtop = getMtop();
        if (mtop == null) {
            throw new IllegalArgumentException("please setAndroidContext first!");
        }
        mtop.a(true);
    }

    /**
     * Static and independent of any context, so initConfig can call it before the context is set.
     */
    public static void setAppKeyIndex(final int onlineIndex, final int dailyIndex) {
        Mtop.a(onlineIndex, dailyIndex);
    }

    public static void disableSPDY() {
        SwitchConfig.a().a(false);
    }

    public Context getAndroidContext() {
        return this.androidContext;
    }

    public void setAndroidContext(final Context androidContext) {
        this.androidContext = androidContext;
    }

    public void setPost(final boolean post) {
        this.post = post;
    }

    public void setJsonType(final JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
    }

    public boolean isWua() {
        return this.wua;
    }

    public void setWua(final boolean wua) {
        this.wua = wua;
    }

    public List<String> getWuaApis() {
        return this.wuaApis;
    }

    public void setWuaApis(final List<String> wuaApis) {
        this.wuaApis = wuaApis;
    }

    public void registerSessionInfo(final String sid, final String ecode, final String userId) {
        final Mtop mtop = getMtop();
        if (mtop != null) {
            // When DispatchThreads.isMainThread() is false, the call goes through DispatchUtil.getMainQueue().sync instead of running inline.
            // Without an Android context, this method and logout do nothing.
            if (DispatchThreads.isMainThread()) {
                mtop.a(sid, ecode, userId);
            } else {
                DispatchUtil.getMainQueue().sync(new Runnable() {
                    @Override
                    public void run() {
                        mtop.a(sid, ecode, userId);
                    }
                });
            }
        }
    }

    /**
     * Uses the same context check and main-thread rule as registerSessionInfo, calling mtop.a()
     * instead.
     */
    public void logout() {
        final Mtop mtop = getMtop();
        if (mtop != null) {
            if (DispatchThreads.isMainThread()) {
                mtop.a();
            } else {
                DispatchUtil.getMainQueue().sync(new Runnable() {
                    @Override
                    public void run() {
                        mtop.a();
                    }
                });
            }
        }
    }

    @Override
    public String getMonitorKey(final RemoteContext<I, P, C> remoteContext) {
        final MtopInfo mtopInfo = remoteContext.getInfo();
        // Example: api "mtop.demo.get" with version "1.0" gives "mtop.demo.get_1.0"; process
        // compares wuaApis entries against this same form.
        return String.format("%s_%s", mtopInfo.getApi(), mtopInfo.getVersion());
    }

    @Override
    public Monitor.Type getMonitorType() {
        return Monitor.Type.MTOP_SDK;
    }

    @Override
    public boolean preProcess(final RemoteContext<I, P, C> remoteContext) {
        // Without an Android context this returns false and stores no internal request. Otherwise
        // a session is always requested, the parameter is serialized to JSON with fastjson, and a
        // null parameter leaves the request data unset.
        if (getAndroidContext() == null) {
            return false;
        }
        final MtopRequest request = new MtopRequest();
        request.setApiName(remoteContext.getInfo().getApi());
        request.setVersion(remoteContext.getInfo().getVersion());
        request.setNeedEcode(remoteContext.getInfo().isNeedEcode());
        request.setNeedSession(true);
        if (remoteContext.getParameter() != null) {
            request.setData(JSON.toJSONString(remoteContext.getParameter()));
        }
        remoteContext.setInternalRequest(request);
        return true;
    }

    /**
     * Null when no Android context is set; setEnv, enableMtopSDKLog, registerSessionInfo and
     * logout check for this.
     */
    private Mtop getMtop() {
        return getAndroidContext() == null ? null : Mtop.a(getAndroidContext());
    }

    @Override
    public void process(final RemoteContext<I, P, C> remoteContext) {
        // Infos that are not MtopSDKInfo keep both flags false, so they get the plain
        // DefaultCallBack and get wua only from wuaApis or the handler flag. Any of the three
        // sources can turn wua on, and none can turn it off.
        boolean needCache = false;
        boolean needWua = false;
        final MtopInfo info = remoteContext.getInfo();
        if (info instanceof MtopSDKInfo) {
            needCache = ((MtopSDKInfo) info).isNeedCache();
            needWua = ((MtopSDKInfo) info).isNeedWua();
        }
        // 检查wuaApis配置中是否包含当前api
        if (this.wuaApis != null && !this.wuaApis.isEmpty()) {
            // Stops at the first matching entry; entries in any other form never match.
            for (final String api : this.getWuaApis()) {
                if (String.format("%s_%s", info.getApi(), info.getVersion()).equals(api)) {
                    needWua = true;
                    break;
                }
            }
        }
        // 调用了setWua强制开启wua
        if (this.wua) {
            needWua = true;
        }

        // Needs preProcess to have stored the MtopRequest and an Android context to be set,
        // because the result of getMtop() is used without a null check.
        final MtopRequest internalRequest = (MtopRequest) remoteContext.getInternalRequest();
        final MtopBuilder build = getMtop().a(internalRequest, ClientInfo.getInstance().getTtid());
        if (this.post) {
            build.reqMethod(MethodEnum.POST);
        }
        if (needWua) {
            build.useWua();
        }
        if (this.jsonType != null) {
            build.setJsonType(this.jsonType);
        }
        // The listener type is chosen per request from needCache; both listeners capture the
        // interceptor and the callback queue as they are at this point.
        build.addListener(needCache ? new DefaultCallBackWithCache<I, P, C>(remoteContext, this.httpResponseInterceptor, this.getCallbackQueue())
                : new DefaultCallBack<I, P, C>(remoteContext, this.httpResponseInterceptor, this.getCallbackQueue()));
        build.asyncRequest();
    }

    /**
     * The callback is captured at construction. Each result goes inline when callbackQueue equals
     * DispatchUtil.getCurrentQueue(), and otherwise through callbackQueue.async.
     */
    public static class DefaultCallBack<I extends MtopInfo, P, C extends MtopRemoteCallback> implements MtopCallback.MtopFinishListener,
            MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {

        protected RemoteContext remoteContext;

        /**
         * Read from the context once in the constructor; when it is null, only the interceptor
         * sees responses and headers.
         */
        protected MtopRemoteCallback callback;

        protected HttpResponseInterceptor httpResponseInterceptor;

        protected Queue callbackQueue;

        public DefaultCallBack(final RemoteContext<I, P, C> remoteContext, final HttpResponseInterceptor httpResponseInterceptor, final Queue callbackQueue) {
            this.remoteContext = remoteContext;
            this.callback = remoteContext.getCallback();
            this.httpResponseInterceptor = httpResponseInterceptor;
            this.callbackQueue = callbackQueue;
        }

        @Override
        public void onFinished(final MtopFinishEvent event, final Object arg1) {
            final MtopResponse response = event.getMtopResponse();
            this.onMtopResponseFinished(response);
        }

        /**
         * The interceptor sees every finished response before any check, even when no callback is
         * set. The extra map carries the raw MtopResponse under the MtopResponse class name.
         * Responses flagged as system, network, expired, 41X, API-locked or SDK errors go to
         * onFailed with their return code; all others are decoded as UTF-8 and passed to
         * onStringReturn.
         */
        protected void onMtopResponseFinished(final MtopResponse response) {
            if (this.httpResponseInterceptor != null) {
                this.httpResponseInterceptor.onMtopResponse(response);
            }
            if (this.callback != null) {
                final HashMap<String, Object> extra = new HashMap<>();
                extra.put(MtopResponse.class.getName(), response);
                if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest() || response.is41XResult() || response
                        .isApiLockedResult() || response.isMtopSdkError()) {
                    if (this.callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                        this.callback.onFailed(this.remoteContext, extra, new RemoteObjectException(response.getRetCode()));
                    } else {
                        this.callbackQueue.async(new Runnable() {
                            @Override
                            public void run() {
                                DefaultCallBack.this.callback.onFailed(DefaultCallBack.this.remoteContext, extra, new RemoteObjectException(response
                                        .getRetCode()));
                            }
                        });
                    }

                } else {
                    final byte[] bytedata = this.convertFromResponse(response);
                    if (this.callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                        this.callback.onStringReturn(this.remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                    } else {
                        this.callbackQueue.async(new Runnable() {
                            @Override
                            public void run() {
                                DefaultCallBack.this.callback.onStringReturn(DefaultCallBack.this.remoteContext, extra, new String(bytedata, Charset
                                        .forName("UTF-8")));
                            }
                        });
                    }
                }
            }
        }

        /**
         * Uses the response body when it is present; otherwise it serializes a new MtopBaseReturn,
         * so the callback still receives JSON in that shape. Example: retCode "E1" with retMsg
         * "timeout" gives ret ["E1::timeout"], with api and v copied from the context's MtopInfo
         * when there is one.
         */
        protected byte[] convertFromResponse(final MtopResponse response) {
            byte[] responseBytedata = response.getBytedata();
            if (responseBytedata == null) {
                final MtopBaseReturn<Object> mtopBaseReturn = new MtopBaseReturn<>();
                if (this.remoteContext != null && this.remoteContext.getInfo() != null && this.remoteContext.getInfo() instanceof MtopInfo) {
                    final MtopInfo info = (MtopInfo) this.remoteContext.getInfo();
                    mtopBaseReturn.setApi(info.getApi());
                    mtopBaseReturn.setV(info.getVersion());
                }
                mtopBaseReturn.setRet(new String[] { String.format("%s::%s", response.getRetCode(), response.getRetMsg()) });
                responseBytedata = JSON.toJSONBytes(mtopBaseReturn);
            }
            return responseBytedata;
        }

        @Override
        public void onHeader(final MtopHeaderEvent event, final Object arg1) {
            // Headers go only to the interceptor, never to the callback.
            if (this.httpResponseInterceptor != null) {
                this.httpResponseInterceptor.onHeaderReturn(event.getHeader());
            }
        }

        @Override
        public void onDataReceived(final MtopProgressEvent event, final Object arg1) {
            if (this.callback != null) {
                if (this.callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                    // The first argument to downloadProgress is always 0; size and total come from
                    // the event.
                    this.callback.downloadProgress(0, event.getSize(), event.getTotal());
                } else {
                    this.callbackQueue.async(new Runnable() {
                        @Override
                        public void run() {
                            DefaultCallBack.this.callback.downloadProgress(0, event.getSize(), event.getTotal());
                        }
                    });
                }
            }
        }

    }

    /**
     * Adds delivery of cached responses; process uses it when the request's MtopSDKInfo has
     * needCache set.
     */
    public static class DefaultCallBackWithCache<I extends MtopInfo, P, C extends MtopRemoteCallback> extends DefaultCallBack<I, P, C> implements
            MtopCallback.MtopCacheListener {

        public DefaultCallBackWithCache(final RemoteContext<I, P, C> remoteContext, final HttpResponseInterceptor httpResponseInterceptor,
                final Queue callbackExecutor) {
            super(remoteContext, httpResponseInterceptor, callbackExecutor);
        }

        @Override
        public void onCached(final MtopCacheEvent event, final Object object) {
            // Cached responses skip the error checks and the interceptor and go straight to
            // onStringReturn. They carry IS_CACHED_KEY set to true in extra, so callbacks can tell
            // them apart from results delivered by onFinished, which lack the key.
            if (this.callback != null) {
                final MtopResponse mtopResponse = event.getMtopResponse();
                final HashMap<String, Object> extra = new HashMap<>();
                extra.put(MtopResponse.class.getName(), mtopResponse);
                extra.put(MtopSDKHandler.IS_CACHED_KEY, true);

                final byte[] bytedata = this.convertFromResponse(mtopResponse);

                if (this.callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                    this.callback.onStringReturn(this.remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                } else {
                    this.callbackQueue.async(new Runnable() {
                        @Override
                        public void run() {
                            DefaultCallBackWithCache.this.callback.onStringReturn(DefaultCallBackWithCache.this.remoteContext, extra, new String(bytedata, Charset
                                    .forName("UTF-8")));
                        }
                    });
                }
            }
        }
    }
}
