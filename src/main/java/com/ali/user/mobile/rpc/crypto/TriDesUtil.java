/*
 * Encrypts a string to Base64 and decrypts it back, using a key taken from a string.
 */
package com.ali.user.mobile.rpc.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** Triple-DES (ECB, PKCS5) of the encrypted gateway format; the cipher text travels as Base64. */
public class TriDesUtil {
    /**
     * A new Cipher is built for each call, so the class holds no state that calls could share.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // DESedeKeySpec uses the first 24 bytes of the key's UTF-8 form. A shorter key throws
        // InvalidKeyException.
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Expects Base64 made by encrypt with the same key. A different key or damaged text usually
     * fails on the padding check.
     */
    public static String decrypt(String key, String data) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }
}
