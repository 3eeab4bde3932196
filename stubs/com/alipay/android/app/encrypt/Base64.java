// Stand-in for the payment SDK: Base64 decoding (hands on to android.util.Base64).
package com.alipay.android.app.encrypt;

public class Base64 {
    public static byte[] decode(String s) {
        return s == null ? null : android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
