package com.taobao.xposed;

public class DeviceSupport {
}
