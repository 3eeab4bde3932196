package com.alipay.android.app.util;

public class JsonUtils {}
