/*
 * Turns a response's data map into an ordered list of CardBean objects. parseCardList walks
 * data.cardList and resolves each entry's cardType through CardViewTypeUtils. It then rewrites the
 * entry's cardData in place, using the optional data.cardDataMap configuration for that type.
 * Finally it stores the data either as a fastjson-converted bean (types 1003 and 1006) or as the
 * raw object. buildCardList adapts the model-layer response type by sharing its data map.
 */
package com.taobao.fleamarket.card.viewtype;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.view.card1003.ItemCardBean;
import com.taobao.fleamarket.card.view.card1006.PondPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardListParser {

    public static List<CardBean> parseCardList(DefaultResponseParameter mResponseParameter) {
        // Null means there was nothing to parse; a cardList that is present but empty yields an
        // empty list instead.
        if (mResponseParameter.data == null || mResponseParameter.data.get("cardList")==null) {
            return null;
        }

        List<CardBean> returnValue = new ArrayList<CardBean>();

        Map mapping = null;
        Object mo = mResponseParameter.data.get("cardDataMap");
        // cardDataMap is optional; if it is absent or is not a Map, no keys are remapped.
        if (mo != null && mo instanceof  Map) {
            mapping = (Map) mo;
        }
        for (Object cardBeanObject : (List<Object>) mResponseParameter.data.get("cardList")) {
            // Each entry must be a Map, otherwise the ClassCastException propagates out of this
            // method.
            Map cardBeanMap = (Map) cardBeanObject;

            CardViewType cardViewType = CardViewTypeUtils.getCardViewType(cardBeanMap.get("cardType"));
            // Entries whose type is missing or unknown, or whose cardData is null, are dropped, so
            // the result can be shorter than cardList but keeps its order.
            if (cardViewType == null) {
                continue;
            }

            Object cardData = cardBeanMap.get("cardData");
            if (cardData == null) {
                continue;
            }
            // Mapping runs before conversion so that the typed beans can read the copied keys.
            applyDataMapping(mapping, cardData, cardViewType);
            CardBean cardBean = new CardBean();
            cardBean.setCardViewType(cardViewType);
            if (cardViewType.type == CardViewType.CARD_1003.type) {
                fillCardData(cardData, cardBean, ItemCardBean.class);
            } else if (cardViewType.type == CardViewType.CARD_1006.type) {
                fillCardData(cardData, cardBean, PondPageBean.class);
            } else {
                cardBean.setData(cardData);
            }
            returnValue.add(cardBean);
        }
        return returnValue;
    }

    /**
     * The same for a response of the data-model layer, whose data is its own field.
     */
    public static List<CardBean> buildCardList(com.taobao.fleamarket.model.impl.DefaultResponseParameter responseParameter) {
        // Only data is carried over, and the same map is shared, so key copies made by
        // applyDataMapping also appear in the model response's data.
        DefaultResponseParameter parameter = new DefaultResponseParameter();
        parameter.data = responseParameter.data;
        return parseCardList(parameter);
    }

    /**
     * If cardData is not a fastjson JSON value or cannot be converted to clazz, the card keeps the
     * raw object instead of being dropped.
     */
    private static void fillCardData(Object cardData, CardBean cardBean, Class clazz) {
        try {
            cardBean.setData(JSON.toJavaObject((JSON) cardData, clazz));
        } catch (Throwable e) {
            cardBean.setData(cardData);
        }
    }

    // Copies values into the card data under the keys configured for this card type
    private static void applyDataMapping(Map mapping, Object cardData, CardViewType cardViewType) {
        // Each config entry maps a target key to a source key: config {"title":"itemTitle"} with
        // cardData {"itemTitle":"x"} adds "title":"x", while a missing or null source value leaves
        // the target untouched. Any failure, such as cardData not being a Map, is swallowed, and
        // keys copied before it stay.
        try {
            if (mapping != null) {
                // The configuration is looked up by the card's int type code.
                Object o = mapping.get(cardViewType.type);
                if (o != null && o instanceof Map) {
                    Map<String, String> configMap = (Map) o;
                    Map cardDataMap = (Map) cardData;
                    for (String key : configMap.keySet()) {
                        Object v = cardDataMap.get(configMap.get(key));
                        if (v != null) {
                            cardDataMap.put(key, v);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
