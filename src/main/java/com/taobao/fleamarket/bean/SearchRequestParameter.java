package com.taobao.fleamarket.bean;

public class SearchRequestParameter extends RequestParameter implements java.io.Serializable {
	public String  keyword;
	public Long    categoryId;
	public Long itemId;
	/** inMap为1时，lat                         lng    为火星坐标，目前只在地图模式使用*/
	public Integer inMap;
	// 区域
	public Double lat;
	public Double lng;
	
	/**
	 * 搜索距离lng和lat的多少米之内。
	 */
	public Double range;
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
	/** where the search started from, and what it was given */
	public com.taobao.fleamarket.activity.search.SearchType mType = new com.taobao.fleamarket.activity.search.SearchType();
	public Long parentCategoryId;
	public String categoryName;
	public String fishpoolId;
	public boolean isSameCityRecommend;
	/** true when the search adds to the list shown rather than replacing it */
	public boolean addOperation;
	public String abTestRuleId;
	/** the server time of the first page, so that later pages continue the same list */
	public String startTimePoint;

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void setStartTimePoint(String startTimePoint) {
		this.startTimePoint = startTimePoint;
	}
	
	{
		// Defaults are page 1, 20 rows and front true; this runs before any constructor body of
		// this class.
		pageNumber=1;
		rowsPerPage = 20;
	    front = true;
	}

	/** A copy of this parameter, as an intent carries it to another screen. */
	public SearchRequestParameter copy() {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		try {
			parcel.writeSerializable(this);
			parcel.setDataPosition(0);
			return (SearchRequestParameter) parcel.readSerializable();
		} finally {
			parcel.recycle();
		}
	}
}
