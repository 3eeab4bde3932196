package com.alipay.alideviceinfo.rpc.vo;

public class DeviceLocationVO {}
