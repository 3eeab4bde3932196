package com.taobao.wireless.security.sdk.datacollection;

public class IDataCollectionComponent {
}
