/*
 * Uses the decimal String.hashCode of the image URI as the file name, so different URIs can share
 * a name.
 */
package com.taobao.android.com.nostra13.universalimageloader.cache.disc.naming;

/**
 * 根据ImageUri生成文件名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }

}
