// Stand-in for the device-id SDK's byte helper.
package com.alipay.mobilesecuritysdk.util;

public class ByteUtil {
    /** Copies src into dst starting at offset. */
    public static void appendByteArray(byte[] dst, byte[] src, int offset) {
        System.arraycopy(src, 0, dst, offset, src.length);
    }
}
