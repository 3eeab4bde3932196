package com.taobao.arpc.b;

import com.taobao.arpc.util.RSAUtils;

/**
 * Short name of the signature check.
 */
public class e {

    public static boolean a(byte[] data, String publicKey, byte[] signature) {
        return RSAUtils.verify(data, publicKey, signature);
    }
}
