/*
 * Serializable bean holding a keyword's title, its link and a server time string.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;

public class KeywordInfo implements Serializable {
    public String keyWordTitle;
    public String keyWordLink;
    public String serverTime;
}
