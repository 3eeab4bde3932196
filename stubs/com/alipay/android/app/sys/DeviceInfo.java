package com.alipay.android.app.sys;

public class DeviceInfo {}
