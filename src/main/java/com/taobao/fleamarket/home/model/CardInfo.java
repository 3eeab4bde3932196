package com.taobao.fleamarket.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One card in the mixed home area; pointTime is a boxed Long and may be null.
 */
public class CardInfo implements Serializable {
	public Integer index;
	public String link;
	public Integer type;
	public String typeName;
	public String title;
	public String subTitle;
	public String picUrl;
	public Long pointTime;
	public List<String> nicks;
	public String auctionMsg;
	/** the name and parameters that a tap on it is logged with */
	public String trackCtrlName;
	public java.util.Map<String, String> trackParams;
}
