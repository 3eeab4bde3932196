package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * A gateway call whose outcome goes to one IRemoteListener on the main thread: onSuccess with
 * the answer bound to the asked output class, onSystemError for network, gateway and session
 * failures (when the listener is an IRemoteBaseListener), onError for the rest.
 */
public class RemoteBusiness extends MtopBuilder {

    private static Handler mainHandler;

    private IRemoteListener listener;
    private Class<?> outputClass;
    private int requestType;

    protected RemoteBusiness(MtopRequest request, String ttid) {
        super(Mtop.instance(null), request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(request, null);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject request) {
        return build(ReflectUtil.convertToMtopRequest(request), null);
    }

    public static RemoteBusiness build(IMTOPDataObject request, String ttid) {
        return build(ReflectUtil.convertToMtopRequest(request), ttid);
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        this.listener = listener instanceof IRemoteListener ? (IRemoteListener) listener : null;
        return this;
    }

    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    public RemoteBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.outputClass = outputClass;
        asyncRequest();
    }

    public MtopResponse syncRequest() {
        return super.syncRequest();
    }

    private static void onMain(Runnable r) {
        synchronized (RemoteBusiness.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    private BaseOutDo convert(MtopResponse response) {
        if (outputClass == null || response.getBytedata() == null) {
            return null;
        }
        try {
            return MtopConvert.mtopResponseToOutputDO(response, outputClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onCached(final MtopResponse cached) {
        if (!(listener instanceof IRemoteCacheListener)) {
            return;
        }
        final IRemoteCacheListener l = (IRemoteCacheListener) listener;
        final BaseOutDo pojo = convert(cached);
        onMain(new Runnable() {
            @Override
            public void run() {
                l.onCached(new MtopCacheEvent(cached), pojo, reqContext);
            }
        });
    }

    @Override
    protected void onHeader(final MtopHeaderEvent event) {
        if (listener instanceof IRemoteProcessListener) {
            final IRemoteProcessListener l = (IRemoteProcessListener) listener;
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onHeader(event, reqContext);
                }
            });
        }
    }

    @Override
    protected void onProgress(final MtopProgressEvent event) {
        if (listener instanceof IRemoteProcessListener) {
            final IRemoteProcessListener l = (IRemoteProcessListener) listener;
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onDataReceived(event, reqContext);
                }
            });
        }
    }

    @Override
    protected void onFinished(final MtopResponse response) {
        final IRemoteListener l = listener;
        if (l == null) {
            return;
        }
        final BaseOutDo pojo = response.isApiSuccess() ? convert(response) : null;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (response.isApiSuccess()) {
                    l.onSuccess(requestType, response, pojo, reqContext);
                } else if (l instanceof IRemoteBaseListener && (response.isSystemError() || response.isNetworkError()
                        || response.isMtopSdkError() || response.isSessionInvalid() || response.isExpiredRequest()
                        || response.is41XResult() || response.isApiLockedResult())) {
                    ((IRemoteBaseListener) l).onSystemError(requestType, response, reqContext);
                } else {
                    l.onError(requestType, response, reqContext);
                }
            }
        });
    }
}
