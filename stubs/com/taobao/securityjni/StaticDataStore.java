package com.taobao.securityjni;

import android.content.Context;

import com.alipay.aliusergw.biz.shared.rpc.AccountGatewayStandIn;
import com.taobao.securityjni.tools.DataContext;

/**
 * Plain stand-in for the security SDK's static key store: the app key is the system property
 * "app.key" (null when unset); extra data is the system property "app.extra.<key>", and the login RSA
 * key (LOGIN_RSA_PUBKEY), unless set so, the account server stand-in's.
 */
public class StaticDataStore {

    public StaticDataStore(Context context) {
    }

    public String getAppKey(DataContext ctx) {
        return System.getProperty("app.key");
    }

    public String getExtraData(String key) {
        return System.getProperty("app.extra." + key,
                "LOGIN_RSA_PUBKEY".equals(key) ? AccountGatewayStandIn.getInstance().getRsaPubkey() : null);
    }
}
