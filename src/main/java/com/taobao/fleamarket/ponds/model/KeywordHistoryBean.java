package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;

/**
 * One stored pond search keyword; the history list is saved as a whole in the local data store.
 */
public class KeywordHistoryBean implements Serializable {
    public String keyword;
}
