package com.taobao.securityjni.tools;

public class DataContext {
}
