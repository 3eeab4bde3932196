/*
 * Home feed response that holds the card list built from its data, plus a field for the marketing
 * picture URL.
 */
package com.taobao.fleamarket.home.v1;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.model.impl.DefaultResponseParameter;

import java.util.List;

public class HomeResponseParameter extends DefaultResponseParameter {

    public List<CardBean> dataVariety;
    /**
     * 营销信息
     */
    public String gifUrl;
}
