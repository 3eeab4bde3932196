package com.taobao.wireless.security.sdk.staticdatastore;

public class IStaticDataStoreComponent {
}
