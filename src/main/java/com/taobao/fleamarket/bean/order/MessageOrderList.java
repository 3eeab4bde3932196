package com.taobao.fleamarket.bean.order;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

import java.io.Serializable;
import java.util.List;

/**
 * The trades between the user and a chat's peer about one item.
 */
public class MessageOrderList implements Serializable {
    public List<Trade> resultList;
}
