/*
 * Declares index bookkeeping for cache entries keyed by namespace and key: building an item,
 * looking one up, adding one, removing one, or removing all.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;

public interface IAVFSExtCacheStorageIndex<T extends IndexItem> {
    T generateItemIndexForKey(@NonNull String nameSpace,@NonNull String key,Object object,int persistType);
    T getIndexItemForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    boolean addIndexItem(@NonNull T indexItem) throws Exception;
    boolean removeIndexItemForKey(@NonNull String namespace,@NonNull String key) throws Exception;
    boolean removeAllIndexItems() throws Exception;
}
