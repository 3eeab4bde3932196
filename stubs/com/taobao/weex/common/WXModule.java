package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Base of a weex page module (the weex engine itself is not in this build). */
public abstract class WXModule {
    /** The page this module serves; the engine sets it. */
    protected WXSDKInstance mWXSDKInstance;
}
