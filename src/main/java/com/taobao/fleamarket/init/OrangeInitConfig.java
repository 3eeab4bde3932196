/*
 * Reads two string switches from the Orange config group android_switch, returning the empty
 * string passed as fallback when a key has no value.
 */
package com.taobao.fleamarket.init;

import com.taobao.orange.OrangeConfigLocal;

public class OrangeInitConfig {

    private static final String GROUP_NAME = "android_switch";
    private static final String KEY_CONFIG_SEARCH = "wantbuy_search";
    private static final String KEY_CONFIG_ITEM_DETAIL = "wantbuy_item_detail";

    public static String getWantBuySearch(){
        return OrangeConfigLocal.getInstance().getConfig(GROUP_NAME, KEY_CONFIG_SEARCH, "");
    }

    public static String getWantBuyDetail(){
        return OrangeConfigLocal.getInstance().getConfig(GROUP_NAME, KEY_CONFIG_ITEM_DETAIL, "");
    }

}
