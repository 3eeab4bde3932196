package com.taobao.arpc.b;

import com.taobao.arpc.util.FileDigest;

import java.io.File;

/**
 * Short name of the file digest.
 */
public class d {

    public static String a(File file) {
        return FileDigest.digest(file);
    }
}
