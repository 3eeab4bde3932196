package com.alipay.android.app.hardwarepay.base;

public class HardwarePayValidateDialog {}
