package com.taobao.android.cipherdb;

/**
 * Told when an opened database has an older version than asked for.
 */
public interface ICipherDBUpgradeCallback {

    void onUpgrade(CipherDB cipherDB, int oldVersion, int newVersion);
}
