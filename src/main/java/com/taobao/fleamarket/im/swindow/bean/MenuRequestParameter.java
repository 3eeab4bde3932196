package com.taobao.fleamarket.im.swindow.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * Asks for the menu of a pond's service window.
 */
public class MenuRequestParameter extends RequestParameter {
    public Long fishPoolId;
}
