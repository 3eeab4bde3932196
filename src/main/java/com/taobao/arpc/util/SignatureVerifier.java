package com.taobao.arpc.util;

/**
 * Checks the signature of a patch's digest.
 */
public class SignatureVerifier {

    public static boolean verify(byte[] digest, String publicKey, byte[] signature) {
        return RSAUtils.verify(digest, publicKey, signature);
    }
}
