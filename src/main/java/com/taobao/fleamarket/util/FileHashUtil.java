package com.taobao.fleamarket.util;

import java.io.File;

/**
 * A file's MD5 digest; see MD5Util.
 */
public class FileHashUtil {

    public static String md5(File file) {
        return MD5Util.getMD5(file);
    }
}
