package com.taobao.fleamarket.card.view.card998;

import java.io.Serializable;

/**
 * Card data of the loading card; the card shows its loading state once it has one.
 */
public class LoadingBean implements Serializable {
}
