/*
 * Walks only the list's current child views, so only rows that are on screen load pictures. A row
 * of either item card type hands the work to its body view, and any other row is skipped. The four
 * other methods all run load under other names.
 */
package com.taobao.fleamarket.card.view.card1003;

import android.view.View;
import android.widget.AbsListView;

/**
 * Loads the pictures of the item cards that a list shows, once its scrolling has stopped.
 */
public class Card1003ImageLoader {

    public static void load(AbsListView listView) {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            // Stays null for headers and other card types, which load nothing.
            ItemBodyView body = null;
            if (child instanceof ItemCard) {
                body = ((ItemCard) child).getItemBodyView();
            } else if (child instanceof com.taobao.fleamarket.card.view.card1004.ItemCard) {
                body = ((com.taobao.fleamarket.card.view.card1004.ItemCard) child).getItemBodyView();
            }
            if (body != null) {
                body.loadScrollCellImageView();
            }
        }
    }

    public static void loadImage(AbsListView listView) {
        load(listView);
    }

    public static void loadImages(AbsListView listView) {
        load(listView);
    }

    public static void loadBigImage(AbsListView listView) {
        load(listView);
    }

    public static void loadBigImages(AbsListView listView) {
        load(listView);
    }
}
