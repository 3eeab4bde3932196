package com.taobao.fleamarket.bean;

public class SearchRequestParameter extends RequestParameter{
	public String  keyword;
	public Long    categoryId;
	public Long itemId;
	/** inMap为1时，lat                         lng    为火星坐标，目前只在地图模式使用*/
	public Integer inMap;
	// 区域
	public Integer lat;
	public Integer lng;
	
	/**
	 * 搜索距离lng和lat的多少米之内。
	 */
	public Integer range;
	// 排序域
	public String  sortField;
	// 排序值
	public String  sortValue;
	// 其他
	public Integer pageNumber;
	public Integer rowsPerPage;
	// 价格
	public Integer startPrice;
	public Integer endPrice;
	public String city;
	public Integer stuffStatus;
	
	public boolean front;
	
	public String  themeId;
	
	public Long    sellerId;
	public String sellerNick;
	//搜索首页参数
	public Integer home;
	public String area;
	public String province;
	public Integer offline;
	
	{
		// Defaults are page 1, 20 rows and front true; this runs before any constructor body of
		// this class.
		pageNumber=1;
		rowsPerPage = 20;
	    front = true;
	}
}
