package com.taobao.wireless.security.sdk.dynamicdatastore;

public class IDynamicDataStoreComponent {
}
