package com.ali.user.mobile.login.filter;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 登陆结果过滤器
 * <p/>
 * Class: com.ali.user.mobile.login.filter.LoginFilter
 */
public interface LoginFilter {

    /**
     * 过滤登陆结果
     *
     * @param loginRes 登陆结果
     */
    boolean filter(UnifyLoginRes loginRes);
}
