package com.taobao.fleamarket.activity.ponds;

import android.content.Context;

/**
 * The pond screen under the older version's name: the same screen as
 * com.taobao.fleamarket.ponds.PondActivity, opened by that version's callers.
 */
public class PondActivity extends com.taobao.fleamarket.ponds.PondActivity {

    public static void startActivity(Context context, String pondId) {
        startActivity(context, PondActivity.class, pondId, null, null);
    }
}
