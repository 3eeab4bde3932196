/*
 * One node of a category tree. A node links up through parent and down through list, so the tree
 * can be walked either way, and leaf tells which nodes have no sub-categories.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category of items; leaves hold items, others their sub-categories.
 */
public class CategoryBean implements Serializable {

    private Long id;
    private String name;
    private Boolean leaf;
    /**
     * Parent is an ordinary serialized field, so serializing one node also writes its parent and,
     * through it, the parent's list of sub-categories.
     */
    private CategoryBean parent;
    private List<CategoryBean> list;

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

    public CategoryBean getParent() {
        return parent;
    }

    public void setParent(CategoryBean parent) {
        this.parent = parent;
    }

    public List<CategoryBean> getList() {
        return list;
    }

    public void setList(List<CategoryBean> list) {
        this.list = list;
    }
}
