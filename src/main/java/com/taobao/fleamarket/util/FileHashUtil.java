package com.taobao.fleamarket.util;

import java.io.File;
import java.io.IOException;

/**
 * A file's MD5 digest, or null when it can't be read; see MD5Util.
 */
public class FileHashUtil {

    public static String md5(File file) {
        try {
            return MD5Util.getMD5(file);
        } catch (IOException e) {
            return null;
        }
    }
}
