/*
 * Relays login step broadcasts to a LoginBizNotifier: for the NOTIFYBIZ action it reads the step
 * name and the serialized UnifyLoginRes from the intent and calls the matching notifier method.
 */
package com.ali.user.mobile.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public final class AliUserLoginResultReceiver extends BroadcastReceiver{
    private LoginBizNotifier notifier;
    
    public AliUserLoginResultReceiver(LoginBizNotifier loginBizNotifier){
        this.notifier = loginBizNotifier;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.ali.user.login.biz.NOTIFYBIZ".equals(action)){
            String step = intent.getStringExtra("currentStep");
            UnifyLoginRes unifyLoginRes = (UnifyLoginRes)intent.getSerializableExtra("loginRes");
            // Only loginPre and loginPost pass the login result on; fail and cancel take none, and
            // any other step, or any other action, is silently ignored.
            if("loginPre".equals(step)){
                 notifier.preNotify(unifyLoginRes); 
            }else if ("loginPost".equals(step)){
                 notifier.postNotify(unifyLoginRes);
            }else if ("loginFail".equals(step)){
                 notifier.failNotify();
            }else if ("loginCancel".equals(step)){
                 notifier.cancelNotify();
            }
        }
    }

}
