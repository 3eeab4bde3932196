package com.taobao.fleamarket.card.view.card1034;

import java.io.Serializable;

/**
 * Card data for type 1034: a separator line with a tip that may link on.
 */
public class CardBean1034 implements Serializable {
    public String fishpoolSeperateLine;
    public String fishpoolSearchTip;
    public String fishpoolSearchTipLink;
}
