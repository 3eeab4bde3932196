package com.taobao.weex;

public class WXEnvironment {
}
