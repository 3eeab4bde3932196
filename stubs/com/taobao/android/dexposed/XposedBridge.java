package com.taobao.android.dexposed;

public class XposedBridge {
}
