/*
 * Sends an Mtop request through RemoteBusiness and routes its outcome back into the remote-object
 * callback chain. process reads the cache and wua needs from the request info, and turns on wua
 * for listed APIs or when the handler-wide flag is set. It then applies the POST and JSON type
 * settings, registers one of two listener adapters and starts the request. Both adapters turn
 * every success, error or system-error reply into a single onMtopResponseFinished call, and the
 * cache-aware one also forwards cache hits.
 */
package com.taobao.android.remoteobject.mtopsdk.ext;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpResponseInterceptor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteProcessListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopExtSDKHandler<I extends MtopInfo, P, C extends MtopRemoteCallback> extends MtopSDKHandler<I, P, C> implements RemoteHandler<I, P, C> {

    /**
     * Shared default, created on first use by the synchronized getter so that concurrent first
     * calls still yield a single instance.
     */
    private static MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> INSTANCE;

    public static synchronized MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getMtopExtSDKDefault() {
        if (INSTANCE == null) {
            INSTANCE = new MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback>();
        }

        return INSTANCE;
    }

    @Override
    public void process(RemoteContext<I, P, C> remoteContext) {

        boolean needCache = false;

        boolean needWua = false;

        MtopInfo mtopInfo = remoteContext.getInfo();

        // Only MtopSDKInfo carries cache and wua choices. Other MtopInfo types keep both false
        // unless the rules below turn wua on.
        if(mtopInfo instanceof MtopSDKInfo){
            needCache = ((MtopSDKInfo) mtopInfo).isNeedCache();
            needWua = ((MtopSDKInfo) mtopInfo).isNeedWua();
        }

        // APIs listed as "api_version" in wuaApis always use wua
        if ((wuaApis != null && !wuaApis.isEmpty())) {
            for (String key : getWuaApis()) {
                // Keys join api and version with an underscore: api "mtop.a.b" with version "1.0"
                // matches the key "mtop.a.b_1.0".
                if (String.format("%s_%s", mtopInfo.getApi(), mtopInfo.getVersion()).equals(key)) {
                    needWua = true;

                    break;
                }
            }
        }

        // The handler-wide flag forces wua for every request, whatever the info or the list said.
        if (wua) {
            needWua = true;
        }

        // The internal request must already be an MtopRequest, or this cast throws
        // ClassCastException.
        MtopRequest request = (MtopRequest) remoteContext.getInternalRequest();

        RemoteBusiness rb = RemoteBusiness.build(request, ClientInfo.getInstance().getTtid());

        if(post){
            rb.reqMethod(MethodEnum.POST);
        }

        if (needWua==true) {
            rb.useWua();
        }

        if (jsonType != null) {
            rb.setJsonType(jsonType);
        }

        // Cache-aware requests get the listener that also handles onCached, and others get the
        // plain one. Both are given the same context, response interceptor and callback queue.
        rb.registeListener(needCache?new DefaultCallBackWithCacheForRB<I,P,C>(remoteContext, httpResponseInterceptor, getCallbackQueue()):
            new DefaultCallBackForRB<I,P,C>(remoteContext,httpResponseInterceptor,getCallbackQueue()));

        // Called last, after the method, wua, JSON type and listener are set on the builder.
        rb.startRequest();

    }

    public static class DefaultCallBackWithCacheForRB<I extends MtopInfo, P, C extends MtopRemoteCallback> extends DefaultCallBackWithCache<I,P,C>  implements IRemoteBaseListener, IRemoteCacheListener, IRemoteProcessListener {

        public DefaultCallBackWithCacheForRB(RemoteContext<I, P, C> remoteContext, HttpResponseInterceptor interceptor, Queue queue) {
            super(remoteContext, interceptor, queue);
        }

        @Override
        public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo pojo, Object o) {

            // Drops the parsed pojo and passes the cache event and context object on to the
            // inherited onCached.
            onCached(mtopCacheEvent, o);
        }

        @Override
        public void onSystemError(int i, MtopResponse response, Object o) {

            // System errors, errors and successes all end in the same handler, which receives only
            // the raw MtopResponse; the parsed pojo and the int code are not passed on.
            onMtopResponseFinished(response);
        }

        @Override
        public void onSuccess(int i, MtopResponse response, BaseOutDo pojo, Object o) {
            onMtopResponseFinished(response);
        }

        @Override
        public void onError(int i, MtopResponse response, Object o) {
            onMtopResponseFinished(response);
        }
    }

    public static class DefaultCallBackForRB<I extends MtopInfo, P, C extends MtopRemoteCallback> extends DefaultCallBack<I,P,C>  implements IRemoteBaseListener, IRemoteProcessListener {

        public DefaultCallBackForRB(RemoteContext<I, P, C> remoteContext, HttpResponseInterceptor interceptor, Queue queue) {
            super(remoteContext, interceptor, queue);
        }

        @Override
        public void onSystemError(int i, MtopResponse response, Object o) {
            // Same mapping as the cache-aware listener, without cache support: every outcome
            // passes only the MtopResponse on.
            onMtopResponseFinished(response);
        }

        @Override
        public void onSuccess(int i, MtopResponse response, BaseOutDo pojo, Object o) {
            onMtopResponseFinished(response);
        }

        @Override
        public void onError(int i, MtopResponse response, Object o) {
            onMtopResponseFinished(response);
        }
    }
}
