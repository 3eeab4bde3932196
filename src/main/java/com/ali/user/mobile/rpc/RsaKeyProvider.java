/*
 * Supplies the RSA public key for login. The first call reads it from the app's StaticDataStore
 * under LOGIN_RSA_PUBKEY and caches it in a static field. If that read fails or returns an empty
 * value, a built-in key is used instead. Once the field is non-empty, later calls return it
 * without touching the store.
 */
package com.ali.user.mobile.rpc;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.log.LoggerUtil;
import com.taobao.securityjni.StaticDataStore;

public class RsaKeyProvider {
    private static String rsaPubkey;

    public static String getRsaPubkey() {
        // Empty covers null and "", so a store that returns nothing falls through to the built-in
        // key below.
        if (TextUtils.isEmpty(rsaPubkey)) {
            try {
                // An application context that isn't a ContextWrapper throws ClassCastException
                // here; the catch below swallows it and the built-in key is used.
                ContextWrapper contextWrapper = (ContextWrapper) DataProviderHolder.getApplicationContext();
                StaticDataStore ESDataStore = new StaticDataStore(contextWrapper);
                rsaPubkey = ESDataStore.getExtraData("LOGIN_RSA_PUBKEY");
                LoggerUtil.i("RASKey", "getRSAKey from blackbox. key=" + rsaPubkey);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // built-in fallback key when the secure store yields none
        if (TextUtils.isEmpty(rsaPubkey)) {
            rsaPubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8H6Gp7XP6UvEQzvUgGnt9nPX4exn1aNlmeyloMl6g2rEggeTNMp7I3iLPzQDbt6yedCru971fducKc2DgF/y2CcwAdqaKdxm0dSI2Zs4QLNYbKwWJ65wkgUh8+TJBnk+PGTgoxZ2wzvhJyRGjGhsFvLmZkUYPPxAPSNfjB3+/4wIDAQAB";
        }
        return rsaPubkey;
    }
}
