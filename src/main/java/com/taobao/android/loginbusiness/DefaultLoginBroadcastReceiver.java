/*
 * Turns login broadcast intents into calls on one callback: the intent's action string is matched
 * to a LoginAction constant, and the success, cancel, failure and logout actions each call the
 * matching callback method.
 */
package com.taobao.android.loginbusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;

/**
 * 登录广播事件接收器
 */
public class DefaultLoginBroadcastReceiver extends BroadcastReceiver {

  private final ILoginCallBack callBack;

  public DefaultLoginBroadcastReceiver(ILoginCallBack callBack) {
    this.callBack = callBack;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      // Enum valueOf matches only an exact constant name. Any other action string throws
      // IllegalArgumentException, and a null action throws NullPointerException.
      LoginAction action_ = LoginAction.valueOf(action);
      if (action_ != null) {
        switch (action_) {
          case NOTIFY_LOGIN_SUCCESS:
            // Each case checks callBack separately, so a receiver built with null ignores every
            // broadcast.
            if (callBack != null) {
              callBack.onSuccess();
            }
            break;
          case NOTIFY_LOGIN_CANCEL:
            if (callBack != null) {
              callBack.onCancel();
            }
            break;
          case NOTIFY_LOGIN_FAILED:
            if (callBack != null) {
              callBack.onFailed();
            }
            break;
          case NOTIFY_LOGOUT:
            if (callBack != null) {
              callBack.onLogout();
            }
            break;
          // Any other LoginAction constant is ignored.
          default:
            break;
        }
      }
    }

  }

}
