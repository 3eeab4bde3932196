package com.taobao.fleamarket.card.view.card1006;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1006: the ponds shown page by page.
 */
public class PondPageBean implements Serializable {
    public List<HomePonditem> items;
}
