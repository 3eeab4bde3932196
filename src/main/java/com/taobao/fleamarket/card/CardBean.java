/*
 * Pairs a card view type with an untyped payload for one CardAdapter row; callers cast getData to
 * the type the card expects.
 */
package com.taobao.fleamarket.card;

import com.taobao.fleamarket.card.viewtype.CardViewType;

import java.io.Serializable;

public class CardBean implements Serializable{

	private static final long serialVersionUID = 5187104474309886790L;
	
	private CardViewType cardViewType;
	/**
	 * Held as Object, so serializing a bean fails unless the payload is itself Serializable.
	 */
	private Object data;
	
	public CardViewType getCardViewType() {
		return cardViewType;
	}
	public void setCardViewType(CardViewType cardViewType) {
		this.cardViewType = cardViewType;
	}
	public void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * 需要自己转化
	 * @return
	 */
	public Object getData() {
		return data;
	}
}
