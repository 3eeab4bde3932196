package com.taobao.fleamarket.card.view.card1020;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1020: items that were liked.
 */
public class CardBean1020 implements Serializable {
    public List<FavorDO> favors;

    public static class FavorDO implements Serializable {
        public String itemId;
        public String mainPic;
        public int favorNum;
        public String auctionType;
    }
}
