/*
 * Callback set for four bottom-bar actions: like, comment, forward and buy.
 */
package com.taobao.fleamarket.ui;

public interface BottomBarDetailListener {
    void onLike();
    void onComment();
    void onForward();
    void onBuy();
}
