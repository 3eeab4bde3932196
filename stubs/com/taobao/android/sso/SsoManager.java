package com.taobao.android.sso;

public class SsoManager {
}
