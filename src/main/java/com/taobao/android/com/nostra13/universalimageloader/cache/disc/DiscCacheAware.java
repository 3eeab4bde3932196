package com.taobao.android.com.nostra13.universalimageloader.cache.disc;

import java.io.File;

/**
 * 磁盘文件缓存接口
 * 磁盘文件的存取
 */
public interface DiscCacheAware {
    /**
     * 根据Uri获取存储在磁盘中的文件
     */
    File get(String imageUri);
    /**
     * 将文件存到磁盘中
     */
    void put(String key, File file);
    /**
     * 清空
     */
    void clear();
}
