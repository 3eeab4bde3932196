package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * A banner at the top of a pond: its picture, what it says and where it leads.
 */
public class PondBanner implements Serializable {
    public String picUrl;
    public String picLink;
    public String des;
}
