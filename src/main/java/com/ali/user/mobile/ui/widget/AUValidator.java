package com.ali.user.mobile.ui.widget;

/**
 * 校验器接口
 * 
 */
public interface AUValidator {

    /**
     * 校验方法
     */
    boolean validate(String v);
}
