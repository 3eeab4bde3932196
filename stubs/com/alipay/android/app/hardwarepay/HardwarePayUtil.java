package com.alipay.android.app.hardwarepay;

public class HardwarePayUtil {}
