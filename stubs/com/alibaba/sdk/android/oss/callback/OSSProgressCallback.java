package com.alibaba.sdk.android.oss.callback;

public class OSSProgressCallback {}
