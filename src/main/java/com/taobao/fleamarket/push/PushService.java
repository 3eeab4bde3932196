/*
 * Agoo push service that starts the security library's asynchronous native initialisation before
 * the base service's own onCreate runs.
 */
package com.taobao.fleamarket.push;

import android.taobao.agoo.service.AgooService;

import com.taobao.securityjni.GlobalInit;

public class PushService extends AgooService {
    @Override
    public void onCreate() {
    	GlobalInit.GlobalSecurityInitAsyncSo(this);
        super.onCreate();
    }
}
