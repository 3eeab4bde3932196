package com.taobao.dp;

public class DeviceSecuritySDK {
}
