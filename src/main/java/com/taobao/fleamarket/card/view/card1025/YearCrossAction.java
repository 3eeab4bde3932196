package com.taobao.fleamarket.card.view.card1025;

import java.io.Serializable;

/**
 * Card data for type 1025: the year that a timeline crosses into.
 */
public class YearCrossAction implements Serializable {
    public String year;
}
