package com.taobao.fleamarket.home.model;

import java.io.Serializable;

/**
 * One banner entry; index is boxed, so it is null when the response omits it.
 */
public class BannerInfo implements Serializable {
	public Integer index;
	public String bannerUrl;
	public String bannerLink;
}
