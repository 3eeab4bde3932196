/*
 * Records when a publishing hint was last shown under a given preference key, and tells whether a
 * day has passed since then. The constructor reads the stored time from the fleamarket preferences
 * file, and updateLastPGTime keeps the field and the stored value in step.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
* 发布界面的在发布过程中要提示一些信息给用户，这个是用来判断到底要不要提示的
*/
public class PublishGuideState {
    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long TIME_WINDOW = 24 * 60 * 60 * 1000L;
    private Context context;
    private String key;
    /**
     * -1 means never shown, so the elapsed time is the whole clock value and isPGTimeExpire
     * returns true.
     */
    private long lastPGTime = -1;

    public PublishGuideState(Context context, String key) {
        this.context = context;
        this.key = key;
        SharedPreferences mPreferences = context.getSharedPreferences("fleamarket", Context.MODE_PRIVATE);
        lastPGTime = mPreferences.getLong(key, -1);
    }

    public boolean isPGTimeExpire() {
        return System.currentTimeMillis() - lastPGTime > TIME_WINDOW;
    }

    public void updateLastPGTime(long lastPGTime) {
        this.lastPGTime = lastPGTime;
        SharedPreferences mPreferences = context.getSharedPreferences("fleamarket", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, lastPGTime);
        // apply writes to disk in the background, while the field is already updated for this
        // instance.
        editor.apply();
    }
}
