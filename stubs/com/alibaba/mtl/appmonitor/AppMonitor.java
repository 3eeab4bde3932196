package com.alibaba.mtl.appmonitor;

public class AppMonitor {}
