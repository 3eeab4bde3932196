package com.taobao.alivfssdk.cache.listener;

import com.taobao.alivfssdk.cache.CacheConfig;

/**
 * 配置变化监听者
 */

public interface AVFSCacheConfigListener {

    /**
     * 配置更新回调
     * @param buName 业务名
     * @param config 业务配置
     */
    void onConfigUpdate(String buName, CacheConfig config);
}
