/*
 * Builds an encrypted client token from a device info record. The two identifiers are joined and
 * digested with HMAC-SHA1, stamped with the current time, then encrypted with the shared seed.
 * Missing input yields null.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import com.alipay.mobilesecuritysdk.model.ApdidInfo;
import com.alipay.mobilesecuritysdk.util.CommonUtils;
import com.alipay.mobilesecuritysdk.util.CryptoUtil;

public class ClientTokenManager {
    public static String generateToken(ApdidInfo apdidInfo) {
        String enToken = null;
        if (apdidInfo != null
                && !CommonUtils.isBlank(apdidInfo.getApdidc())
                && !CommonUtils.isBlank(apdidInfo.getApdid())) {
            String token = CryptoUtil.digestWithHmacSha1(apdidInfo.getApdid()
                    + apdidInfo.getApdidc());
            if (token != null) {
                // The millisecond suffix makes each token differ even when the identifiers are
                // unchanged.
                token = token + "_" + System.currentTimeMillis();
                enToken = SecurityUtils.encrypt(SecurityUtils.getSeed(), token);
            }
        }
        return enToken;
    }
}
