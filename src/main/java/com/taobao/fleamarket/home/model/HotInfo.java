/*
 * Holds one hot entry's names, picture, link, index and time. iconResourceId reads 0 when it is
 * unset.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;

public class HotInfo implements Serializable {
	public Long pointTime;
	public Integer index;
	public String name;
	public String subName;
	public String picUrl;
	public String link;
	public int iconResourceId;//本地硬编码
}
