package com.taobao.android.security;

public class SecurityUtil {
}
