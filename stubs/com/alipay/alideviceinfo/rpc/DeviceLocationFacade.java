package com.alipay.alideviceinfo.rpc;

public class DeviceLocationFacade {}
