package com.taobao.wireless.security.sdk.datacollection;

/** Collects facts about the signed-in user. */
public interface IDataCollectionComponent {

    boolean setNick(String nick);
}
