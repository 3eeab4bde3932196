package com.taobao.weex.common;

/** Base of a weex page module (the weex engine itself is not in this build). */
public abstract class WXModule {
}
