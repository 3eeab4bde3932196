package com.taobao.alivfssdk.storage;

/**
 * The index entry of a stored object: its namespace and key, how it is kept and its size.
 */
public class IndexItem {
    public String namespace;
    public String key;
    public int persistType;
    public long length;
}
