package com.taobao.arpc.b;

import com.taobao.arpc.DexInfo;
import com.taobao.arpc.util.DeCodeUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Short name of the patch decoder.
 */
public class b {

    public static DexInfo a(InputStream in, RandomAccessFile out) throws Exception {
        return DeCodeUtil.createJar(in, out);
    }
}
