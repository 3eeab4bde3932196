package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

/**
 * An item category: its id and name.
 */
public class CategoryBean implements Serializable {
    private Long id;
    private String name;
    /** true when the category has no sub-categories */
    private Boolean leaf;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }
}
