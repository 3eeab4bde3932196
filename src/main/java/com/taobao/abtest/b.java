package com.taobao.abtest;

/**
 * A test item under its short name.
 */
public abstract class b extends TestItem {

    public b(String name) {
        super(name);
    }
}
