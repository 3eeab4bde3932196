package com.taobao.fleamarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for screens that follow the "USER_LOGIN" and "USER_LOGOUT" broadcasts: a subclass
 * registers for those actions and acts on them in onReceive.
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
