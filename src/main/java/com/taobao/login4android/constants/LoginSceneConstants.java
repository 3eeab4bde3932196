package com.taobao.login4android.constants;

/**
 * 
 * 登录场景
 * 
 */
public class LoginSceneConstants
{
    /**
     * 换绑手机，用户后续流程指定使用
     */
    public static final String SCENE_CHANGEMOBILE = "changeMobile";
    /**
     * 绑定手机，用户后续流程指定使用
     */
    public static final String SCENE_BINDMOBILE = "bindMobile";
    /**
     * 修改密码，用户后续流程指定使用
     */
    public static final String SCENE_CHANGEPASSWORD = "changePassword";
    /**
     * 找回密码，用户后续流程指定使用
     */
    public static final String SCENE_FOUNDPASSWORD = "foundPassword";
    
}
