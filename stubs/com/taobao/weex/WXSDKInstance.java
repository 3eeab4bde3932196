package com.taobao.weex;

/**
 * Stand-in: one weex page as the weex engine runs it (the engine itself is not in this build).
 */
public class WXSDKInstance {
}
