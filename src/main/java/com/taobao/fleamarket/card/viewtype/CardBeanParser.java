package com.taobao.fleamarket.card.viewtype;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns raw card maps ({"cardType": ..., "cardData": ...}) into cards.
 */
public class CardBeanParser {

    /**
     * The cards of a list response; see CardListParser.
     */
    public static List<CardBean> parse(DefaultResponseParameter responseParameter) {
        return CardListParser.parseCardList(responseParameter);
    }

    public static List<CardBean> parse(List<Map> cardMapList) {
        return parseCardList(cardMapList);
    }

    /**
     * Returns null for a null list. Entries with an unknown cardType or no cardData are skipped;
     * cardData is kept as it came, for the card view to convert.
     */
    public static List<CardBean> parseCardList(List<Map> cardMapList) {
        if (cardMapList == null) {
            return null;
        }
        List<CardBean> list = new ArrayList<CardBean>();
        for (Map cardMap : cardMapList) {
            if (cardMap == null) {
                continue;
            }
            CardViewType cardViewType = CardViewTypeUtils.getCardViewType(cardMap.get("cardType"));
            Object cardData = cardMap.get("cardData");
            if (cardViewType == null || cardData == null) {
                continue;
            }
            CardBean cardBean = new CardBean();
            cardBean.setCardViewType(cardViewType);
            cardBean.setData(cardData);
            list.add(cardBean);
        }
        return list;
    }
}
