package com.taobao.fleamarket.card.view.card1019;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1019: users that were followed.
 */
public class CardBean1019 implements Serializable {
    public List<FollowDO> follows;

    public static class FollowDO implements Serializable {
        public String userNick;
        public Long userId;
    }
}
