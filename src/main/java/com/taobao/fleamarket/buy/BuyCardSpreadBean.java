/*
 * Plain holder for a buy card's action, picture and int index.
 */
package com.taobao.fleamarket.buy;

public class BuyCardSpreadBean {
    public String action;
    public String cardPic;
    public int index;
}
