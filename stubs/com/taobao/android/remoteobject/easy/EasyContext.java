package com.taobao.android.remoteobject.easy;

public class EasyContext {
}
