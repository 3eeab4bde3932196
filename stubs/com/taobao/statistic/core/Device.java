package com.taobao.statistic.core;

public class Device {
}
