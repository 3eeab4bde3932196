/*
 * Two static goToItemDetail overloads keyed by context and item id; the longer one adds pond,
 * like-count and display flags.
 */
package com.taobao.fleamarket.detail;

import android.content.Context;

public class ItemDetailRouter {
    public static void goToItemDetail(Context context, String itemId, String pondId, int likeNum, boolean follow, boolean scrollToComment, boolean isManager, boolean isTop, String fishpondTopic) {

    }
    public static void goToItemDetail(Context context, String itemId){

    }
}
