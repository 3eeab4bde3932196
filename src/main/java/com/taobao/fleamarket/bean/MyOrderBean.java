/*
 * One page of orders: each OrdersInfo groups OrderInfo lines with payment and status, and the
 * outer bean adds paging fields.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable{
	public static class OrderInfo implements Serializable{
		public long itemId;
		public String title;
		public int status;
		public int num;
		public double price;
		public double oriPrice;
		public String picUrl;
		public long id;
		private boolean virtual;
	}
	public static class OrdersInfo implements Serializable{
		public List<OrderInfo> orders;
		public long id;
		public double payment;
		public String endTime;
		public String picUrl;
		public boolean archive;
		public int payStatus;
	}
    public String serverTime;
    /**
     * Starts true, so paging continues until a response sets it false.
     */
    public boolean nextPage = true;
	public List<OrdersInfo> items;
	public int onlineTotal;
	
    public int totalCount;
}
