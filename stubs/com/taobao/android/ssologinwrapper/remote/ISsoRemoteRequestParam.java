package com.taobao.android.ssologinwrapper.remote;

public interface ISsoRemoteRequestParam {
}
