/*
 * Serializable item of a 1056 card: title, subtitle, picture URL, jump link and tracking
 * parameters.
 */
package com.taobao.fleamarket.card.view.card1056;

import java.io.Serializable;
import java.util.Map;

public class CardBean1056 implements Serializable {
    public String title;
    public String subTitle;
    public String picUrl;
    public String link;
    public Map<String,String> trackParams;

}
