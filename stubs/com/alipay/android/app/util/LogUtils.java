package com.alipay.android.app.util;

public class LogUtils {}
