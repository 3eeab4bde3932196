package com.alipay.android.app.json;

public class JSONException {}
