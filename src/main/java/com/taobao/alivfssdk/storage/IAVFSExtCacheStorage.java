/*
 * Declares a cache store addressed by namespace and key that also inherits the index operations of
 * IAVFSExtCacheStorageIndex for the same IndexItem type. Entries can be written and read as
 * objects or streams, tested, removed one at a time or all together, and sized.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;

import java.io.InputStream;
import java.util.ArrayList;

public interface IAVFSExtCacheStorage<T extends IndexItem> extends IAVFSExtCacheStorageIndex<T>{
    boolean containObjectForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    boolean setObjectForKey(@NonNull String namespace,@NonNull String key,Object object,int persistType) throws Exception;
    Object objectForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    InputStream inputStreamForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    boolean setStreamForKey(@NonNull String namespace,@NonNull String key,InputStream inputStream,int persistType) throws Exception;
    boolean removeObjectForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    boolean removeAllObject() throws Exception;
    /**
     * Unlike the read and write methods, extendsKeysForKey and lengthForKey take no namespace, and
     * lengthForKey takes a path instead.
     */
    ArrayList<String> extendsKeysForKey(String key) throws Exception;
    long lengthForKey(String path, String key);
    void setClassLoader(ClassLoader classLoader);
}
