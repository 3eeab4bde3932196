package android.taobao.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption with the public key last given (Base64 X.509); the result is Base64. */
public final class RSAUtil {

    private static volatile PublicKey publicKey;

    private RSAUtil() {
    }

    public static PublicKey generateRSAPublicKey(String base64Key) throws Exception {
        byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        return publicKey;
    }

    public static String encrypt(String plain) throws Exception {
        PublicKey key = publicKey;
        if (key == null) {
            throw new IllegalStateException("no public key; call generateRSAPublicKey first");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
