package com.taobao.android.remoteobject.exception;

public class HttpException {
}
