package com.taobao.wireless.security.sdk.dynamicdatastore;

/** A key-value store. */
public interface IDynamicDataStoreComponent {

    boolean putString(String key, String value);

    String getString(String key);

    boolean putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    boolean putFloat(String key, float value);

    float getFloat(String key);

    boolean putInt(String key, int value);

    int getInt(String key);

    boolean putLong(String key, long value);

    long getLong(String key);

    boolean putByteArray(String key, byte[] value);

    byte[] getByteArray(String key);
}
