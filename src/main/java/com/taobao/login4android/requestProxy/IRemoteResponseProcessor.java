package com.taobao.login4android.requestProxy;

/** Judges a remote answer: a session error among sessionErrorCodes leads to one login and a retry. */
public interface IRemoteResponseProcessor {
    void processResponse(Object result, Object[] sessionErrorCodes, IRemoteErrorCallback callback, Object... params);
}
