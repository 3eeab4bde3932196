/*
 * Plain holder of one cookie's attributes, with public fields and no behaviour.
 */
package com.taobao.fleamarket.util;

public class Cookie {
    public String name;
    public String value;
    public boolean secure;
    public String domain;
    public String path;
    public long expires;
}
