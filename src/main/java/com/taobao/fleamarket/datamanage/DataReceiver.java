package com.taobao.fleamarket.datamanage;

/**
 * Reads a cached object by name on a dispatch queue; action(found, object) runs on the main
 * thread. The same reader as ReadCacheData.
 */
public abstract class DataReceiver extends ReadCacheData {
}
