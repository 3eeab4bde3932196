package com.taobao.fleamarket.post.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories guessed for an item from its title, price and pictures; the last is the
 * most specific.
 */
public class GuessCategoryBean implements Serializable {
    private List<CategoryBean> items;

    public List<CategoryBean> getItems() {
        return items;
    }

    public void setItems(List<CategoryBean> items) {
        this.items = items;
    }
}
