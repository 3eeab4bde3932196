package com.taobao.fleamarket.datamanage.userinfo;

import android.app.Activity;

import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;

import org.jetbrains.annotations.NotNull;

/**
 * 用户相关的数据获取服务
 */
public interface IUserInfoService {

    /**
     * 获取用户的详情
     * @param requestParameter 包含用户信息
     */
    public void getIdleUserInfo(UserInfoBean requestParameter, BaseUiCallBack<UserInfoBean> uiCallBack);
    /**
     * 根据用户id获取用户的Page详情
     */
    public void getIdleUserPageInfoById(@NotNull Activity activity,@NotNull String userId, @NotNull BaseUiCallBack<UserInfoBean> uiCallBack);
    /**
     * 根据用户昵称获取用户的Page详情
     */
    public void getIdleUserPageInfoByNick(@NotNull Activity activity,@NotNull String nick, @NotNull BaseUiCallBack<UserInfoBean> uiCallBack);
    /**
     * 更新基础信息
     * @param field 要更新的字段名
     */
    public void update(UserInfoBean requestParameter, String field, BaseUiCallBack<UserInfoBean> uiCallBack);

}
