package com.taobao.android.sso.v2.launch.exception;

public class SSOException {
}
