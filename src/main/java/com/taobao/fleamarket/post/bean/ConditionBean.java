package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

/**
 * The conditions offered for a swap (items given for nothing but a condition), and the hint of
 * the condition field.
 */
public class ConditionBean implements Serializable {
    public String[] conditions;
    public String placeHolder;
}
