package com.alipay.android.app.encrypt;

public class Base64 {}
