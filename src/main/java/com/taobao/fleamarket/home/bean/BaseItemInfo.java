package com.taobao.fleamarket.home.bean;

/**
 * The home feed item under the package that older screens import; all of it is
 * com.taobao.fleamarket.home.model.BaseItemInfo.
 */
public class BaseItemInfo extends com.taobao.fleamarket.home.model.BaseItemInfo {
}
