package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

/**
 * The organisation behind an item (e.g. the charity of a donation): its name and its page.
 */
public class OfficialTagsDO implements Serializable {
    public String orgName;
    public String orgUrl;
}
