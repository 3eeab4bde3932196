// Stand-in for the payment security native library: the library is not there, so init fails
// (the callers then send no risk data).
package com.alipay.mobile.security.senative;

import android.content.Context;

public class APSE {
    private APSE() {
    }

    public static APSE getInstance(Context context) {
        return new APSE();
    }

    public void init(Context context) {
        throw new UnsatisfiedLinkError("no payment security library in this build");
    }

    public byte[] encryptAndSignRds(Context context, byte[] data) {
        return null;
    }
}
