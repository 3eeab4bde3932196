package android.taobao.agoo.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the push client's tokens (PushUtils.getPushToken).
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /** The MD5 of everything in the stream, as 32 lower-case hex digits. */
    public static String md5ToHex(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            md5.update(buffer, 0, n);
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : md5.digest()) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
