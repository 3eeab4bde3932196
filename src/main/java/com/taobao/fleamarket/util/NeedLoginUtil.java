/*
 * Decides whether an Intent must wait for a login: it loads the target activity class by name and
 * checks it for the NeedLogin annotation. The result is true only when the annotation is present
 * and the user is not logged in.
 */
package com.taobao.fleamarket.util;

import android.content.ComponentName;
import android.content.Intent;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;

import java.lang.annotation.Annotation;

public class NeedLoginUtil {

    /**
     * 判断是否需要登录
     */
    public static boolean needLogin(Intent intent) {
        try {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                if(needLogin(Class.forName(componentName.getClassName()))
                        && !UserLoginInfo.getInstance().isLogin()) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            // A component class that cannot be found is printed and treated as not needing login.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 根据注解判断 是否需要登录
     */
    public static boolean needLogin(Class<?> clazz){
        NeedLogin needLogin = clazz.getAnnotation(NeedLogin.class);
        return needLogin != null;
    }
}
