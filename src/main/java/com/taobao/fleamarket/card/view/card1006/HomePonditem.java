package com.taobao.fleamarket.card.view.card1006;

import com.taobao.fleamarket.home.model.PondInfo;

/**
 * One pond page of card 1006: the home feed pond entry.
 */
public class HomePonditem extends PondInfo {
}
