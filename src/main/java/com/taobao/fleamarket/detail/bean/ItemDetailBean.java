/*
 * Pairs a detail-page row's view type with its untyped data object.
 */
package com.taobao.fleamarket.detail.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemDetailBean implements IMTOPDataObject{
    public ItemViewType viewType;
    public Object itemBean;//具体item数据
}
