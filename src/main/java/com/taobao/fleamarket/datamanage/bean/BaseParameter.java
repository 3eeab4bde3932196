/*
 * Paging fields shared by mtop data objects: total count, next-page flag, cursor and server time.
 */
package com.taobao.fleamarket.datamanage.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseParameter implements IMTOPDataObject {

	public int totalCount;
	/**是否还有下一页*/
	public boolean nextPage;
	/**下一页时需要把该参数传入*/
	public String startTimePoint;
	/**当前请求得到的服务器时间*/
	public String serverTime;
}
