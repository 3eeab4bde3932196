package com.taobao.wireless.security.sdk.staticdatastore;

/** Reads values built into the app. */
public interface IStaticDataStoreComponent {

    String getExtraData(String key);
}
