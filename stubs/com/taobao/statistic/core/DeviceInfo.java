package com.taobao.statistic.core;

public class DeviceInfo {
}
