package com.taobao.fleamarket.card.listview.type0;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultRequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list request and what it has loaded: the api and version to call, the paged parameter,
 * whether a next page exists and the cards received so far.
 */
public class CeilData {
    public String api;
    public String version;
    public DefaultRequestParameter requestParameter;
    public boolean hasNext = false;
    public List<CardBean> dataList = new ArrayList<CardBean>();
}
