package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.detail.bean.ItemInfo;

/**
 * 初始化ItemInfo用
 */
public class EmptyItemInfo extends ItemInfo {
}
