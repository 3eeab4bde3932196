/*
 * Turns two remotely configured JSON strings, one for search and one for detail, into
 * BuyCardSpreadBean objects holding an action and a card picture. Each public getter returns null
 * when the config string is empty, or when reading or parsing it throws, since every Throwable is
 * swallowed.
 */
package com.taobao.fleamarket.buy;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.init.OrangeInitConfig;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;

public class BuyBuilder {

    private static BuyCardSpreadBean buyCardSpread(String json) {
        if (StringUtil.isEmptyOrNullStr(json)) {
            return null;
        }
        // Keys other than action and cardPic are ignored, and index is not set here, so it stays
        // 0.
        HashMap<String, String> map = JSON.parseObject(json, HashMap.class);
        BuyCardSpreadBean bean = new BuyCardSpreadBean();
        bean.action = map.get("action");
        bean.cardPic = map.get("cardPic");
        return bean;
    }

    public static BuyCardSpreadBean getSearchBuyCard() {
        BuyCardSpreadBean bean = null;
        try {
            String json = OrangeInitConfig.getWantBuySearch();
            bean = buyCardSpread(json);
        } catch (Throwable e) {

        }
        return bean;
    }

    public static BuyCardSpreadBean getDetailBuyCard() {
        BuyCardSpreadBean bean = null;
        try {
            String json = OrangeInitConfig.getWantBuyDetail();
            bean = buyCardSpread(json);
        } catch (Throwable e) {

        }
        return bean;
    }

}
