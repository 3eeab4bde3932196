/*
 * Serializable holder for one keyword: title, link target and server time string.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import java.io.Serializable;

public class KeywordInfo  implements Serializable{
    public String keyWordTitle;
    public String keyWordLink;
    public String serverTime;
}
