package com.taobao.taolive.ui.model;

import java.io.Serializable;

/**
 * One item of the live room's goods package.
 */
public class Product implements Serializable {
    public long id;
    public String title;
    public String img;
    public float price;
    public String itemUrl;
}
