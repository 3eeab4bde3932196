package com.taobao.android.sso.v2.model;

public class ISsoRemoteParam {
}
