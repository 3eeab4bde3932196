package android.taobao.windvane.util;

/** Base64 for the container's image data: standard alphabet, no line breaks. */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
