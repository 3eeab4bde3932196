package com.taobao.taolive.business;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base of the live module's gateway calls: sends a request object and hands the outcome to the
 * listener, with this business as the context.
 */
public class BaseRemoteBusiness {

    protected IRemoteBaseListener mIRemoteListener;
    protected boolean mDestroyed;

    public BaseRemoteBusiness(IRemoteBaseListener listener) {
        mIRemoteListener = listener;
    }

    protected void startRequest(int requestType, IMTOPDataObject request, Class<?> outputClass) {
        if (mDestroyed) {
            return;
        }
        RemoteBusiness.build(request)
                .registeListener(mIRemoteListener)
                .reqContext(this)
                .startRequest(requestType, outputClass);
    }

    /** Its owner is gone: no further request leaves. */
    public void destroy() {
        mDestroyed = true;
    }
}
