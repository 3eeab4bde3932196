package com.taobao.fleamarket.card.view.card1039;

import com.taobao.fleamarket.detail.service.IItemSearchService;

/**
 * Card data for type 1039: the search recommendation (themes and pictures of a category).
 */
public class CardBean1039 extends IItemSearchService.ThemeData {
}
