package com.taobao.fleamarket.util;

import java.io.File;

/**
 * MD5 digests as names: of a text (e.g. a url) or of a file's bytes; see MD5Util.
 */
public class FileDigest {

    public static String digest(String text) {
        return MD5Util.getMD5(text);
    }

    public static String digest(File file) {
        return MD5Util.getMD5(file);
    }

    public static String getFileDigest(File file) {
        return MD5Util.getMD5(file);
    }
}
