package com.taobao.android.remoteobject.mpp;

/**
 * Why a push session stopped or got nothing.
 */
public enum MppError {
    FAILED_LOGIN,
    BE_CLOSED,
    NO_DATA,
    HTTP_FAILED
}
