package com.taobao.android.remoteobject.exception;

public class RemoteObjectException {
}
