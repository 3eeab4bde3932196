package com.taobao.fleamarket.home.model;

import java.io.Serializable;

/**
 * One banner entry; index is boxed, so it is null when the response omits it.
 */
public class BannerInfo implements Serializable {
	public Integer index;
	public String bannerUrl;
	public String bannerLink;
	/** the name and parameters that a tap on it is logged with */
	public String trackCtrlName;
	public java.util.Map<String, String> trackParams;
}
