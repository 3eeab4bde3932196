package com.taobao.fleamarket.card.listview;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;

public class DefaultResponseParameter extends ResponseParameter {
	/**
	 * Cards parsed from the response data. Stays null when the response had no data.
	 */
	public List<CardBean> dataVariety;
	/**
	 * The page that the request asked for, set when it is sent.
	 */
	public int requestPageNumber;
}
