/*
 * One category for display: its id, name, description, picture link, and leaf, which says whether
 * it has no sub-categories.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * A category of items as the category pages show it.
 */
public class CategoryInfo implements Serializable {

    private Long id;
    private String name;
    private String desc;
    private String picUrl;
    /**
     * A Boolean, so it is null when the answer leaves it out, and unboxing it in a condition then
     * throws.
     */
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }
}
