/*
 * Serializable data for one image card: the image url and the tap target.
 */
package com.taobao.fleamarket.card.view.card1037;

import java.io.Serializable;

public class CardBean1037 implements Serializable{

    public String image;
    public String redirectUrl;

}
