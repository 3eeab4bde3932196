package com.taobao.android.com.nostra13.universalimageloader.cache.disc.naming;

/**
 * 生成文件名接口
 */
public interface FileNameGenerator {
    /**
     * 根据图片Uri生成文件名
     */
    String generate(String imageUri);
}
