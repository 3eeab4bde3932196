package com.alipay.android.app.assist;

public class MspAssistUtil {}
