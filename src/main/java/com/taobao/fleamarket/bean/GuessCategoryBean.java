package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories the server guesses for an item being posted, best first.
 */
public class GuessCategoryBean implements Serializable {

    private List<CategoryBean> items;

    public List<CategoryBean> getItems() {
        return items;
    }
}
