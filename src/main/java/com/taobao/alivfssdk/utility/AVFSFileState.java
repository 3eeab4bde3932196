/*
 * Declares native lookups of a file's access and creation times, loading the alivfssdk library
 * when the class initializes.
 */
package com.taobao.alivfssdk.utility;

public class AVFSFileState {

    static {
        try {
            System.loadLibrary("alivfssdk");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static native long accessTime(String file_path);

    public static native long createTime(String file_path);
}
