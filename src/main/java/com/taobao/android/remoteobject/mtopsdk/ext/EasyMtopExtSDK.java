/*
 * Builds EasyMtopSDK.Context objects around an MtopExtSDKHandler. The no-argument form looks up
 * the class's simple name, and every path ends by wrapping the chosen handler in a new context.
 */
package com.taobao.android.remoteobject.mtopsdk.ext;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;

/**
 * Mtop SDK 扩展
 */
public class EasyMtopExtSDK {

    public static EasyMtopSDK.Context get(String name) {

        RemoteHandler handler = BaseHandler.getHandlerByName(name);
        // A name with no registered handler, or one bound to another handler type, falls back to
        // the lazily created shared default.
        if (handler==null || !(handler instanceof MtopExtSDKHandler)) {
            handler =
                    MtopExtSDKHandler.getMtopExtSDKDefault();
        }

        return get((MtopExtSDKHandler)handler);
    }

    public static EasyMtopSDK.Context get() {

        return get(MtopExtSDKHandler.class.getSimpleName());
    }

    public static EasyMtopSDK.Context get(MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
        return new EasyMtopSDK.Context(handler);
    }
}
