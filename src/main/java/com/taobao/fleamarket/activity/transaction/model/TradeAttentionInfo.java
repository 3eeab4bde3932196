package com.taobao.fleamarket.activity.transaction.model;

import java.io.Serializable;
import java.util.List;

/**
 * The reminders the server gives for one order in its current state, one line each.
 */
public class TradeAttentionInfo implements Serializable {
    public List<String> attentions;
}
