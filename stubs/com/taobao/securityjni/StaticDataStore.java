package com.taobao.securityjni;

public class StaticDataStore {
}
