package com.taobao.wswitch.api.util;

public class Logger {
}
