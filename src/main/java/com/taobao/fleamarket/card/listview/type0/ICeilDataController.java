/*
 * Actions a ceil data controller exposes: footer removal, sending data, scrolling.
 */
package com.taobao.fleamarket.card.listview.type0;

public interface ICeilDataController {

    void removeBottomView();

    void send(CeilData ceilData);

    void removeDataLoadingView();

    void scrollToTopByCeilTab();
}
