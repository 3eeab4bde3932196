/*
 * Turns a plain string into Base64 RSA cipher text, with any failure raised as an RpcException.
 */
package com.ali.user.mobile.rpc.crypto;

import android.util.Base64;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** Encrypts a secret (a password, a session key) with the gateway's RSA public key (X.509, Base64). */
public class RsaEncryptor {
    public static String encrypt(String plain, String publicKey) {
        try {
            // The key must be Base64 of an X.509 SubjectPublicKeyInfo; any other encoding fails in
            // generatePublic.
            byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits the plain text to the key size in bytes minus 11. The
            // result is one unwrapped Base64 line.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // A bad key, over-long input or null plain text all end here, with code 0 from the
            // one-argument constructor.
            throw new RpcException("rsa encrypt failed: " + e.getMessage());
        }
    }
}
