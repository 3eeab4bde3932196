// Stand-in for the device-id SDK's Base64 helper: hands on to android.util.Base64.
package com.alipay.mobilesecuritysdk.util;

import android.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
