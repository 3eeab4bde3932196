package com.taobao.login4android.requestProxy;

/** Hears that a remote request failed for good. */
public interface IRemoteErrorCallback {
    void onError(Object... params);
}
