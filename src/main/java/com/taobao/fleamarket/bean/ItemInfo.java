/*
 * Carries the item fields shared by list and detail data. The area is stored raw with a
 * colon-separated prefix, and getArea exposes only the part after the colon.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	public String  id;
	public String  title;
	public String  picMeasure;
	public String  picUrl;
	public String  oriPicUrl;
	public Double  price;
	public Double  originalPrice;
	public Long    userId;
	public String  userNick;
	public Comment firstComment;
	public Integer commentNum;
	public String  firstModified;
	public Double  distance;
	public Integer collectNum;
	/**
	 * Protected so subclasses can read the raw value with its prefix.
	 */
	protected String  area;
	
	public String province;
	public String city;
	public Integer stuffStatus;

	public ItemAttach itemAttach = new ItemAttach();
	
	public String detailFrom;
	//线下或者线上
	public Integer offline;
	//描述  from 详情 和列表页不一样  是用户输入的纯商品描述  Item里面也有一个
	public String description;
	//商品的位置
	public String gps;
	//语音地址
	public String voiceUrl;
	public int voiceTime;
	public Long categoryId;
	
	/**
	 * Returns the text after the colon: "12:North" gives North, and "12:" or "a:b:c" gives "".
	 * Text with no colon, or starting with one, comes back whole, and null stays null.
	 */
	public String getArea() {	
		String area2 = null;
		if (area != null ) {					
			if(area.indexOf(":")>0){
			    String[] areas = area.split(":");
			    if(areas!=null&&areas.length==2){
			    	area2 = areas[1];
			    }else{
			    	area2 ="";
			    }
			 }else{
				 area2 = area;
			 }
		}	
		return area2;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
