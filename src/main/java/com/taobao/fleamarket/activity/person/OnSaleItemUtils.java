/*
 * Keeps one string, the item cycle setting, in the app-wide private preferences file
 * onsale_item_config and reads it back, giving an empty string before anything is saved.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.fleamarket.util.ApplicationUtil;

public class OnSaleItemUtils {
    public static void saveItemCycleConfig(String time) {
        SharedPreferences preferences = ApplicationUtil.getTaoBaoApplication().getSharedPreferences("onsale_item_config", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getItemCycleConfig sees the new value immediately.
        preferences.edit().putString("item_cycle", time).apply();
    }
    
    public static String getItemCycleConfig() {
        SharedPreferences preferences = ApplicationUtil.getTaoBaoApplication().getSharedPreferences("onsale_item_config", Context.MODE_PRIVATE);
        return preferences.getString("item_cycle", "");
    }
}
