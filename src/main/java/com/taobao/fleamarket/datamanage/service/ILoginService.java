/*
 * Callbacks for login lifecycle events that set up or tear down user-bound services; onLogined
 * takes an Activity, while the others accept any Context.
 */
package com.taobao.fleamarket.datamanage.service;

import android.app.Activity;
import android.content.Context;

/**
 * 关于用户登录相关接口
 */
public interface ILoginService extends IDMBaseService{

    public void loginSuccess(Context activity);
    public void loginFailed(Context activity);
    public void loginOut(Context activity);

    public void onLogined(Activity activity);
}
