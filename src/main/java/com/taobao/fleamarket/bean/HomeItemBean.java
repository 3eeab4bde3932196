/*
 * Serializable home feed page made of rows of items. Each row has a type, and each item carries
 * its stats, seller details, an action and picture URLs, plus the page's server time and paging
 * fields.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class HomeItemBean implements Serializable {
	public String serverTime;
	public int totalCount;
	public boolean nextPage;
	public ArrayList<HomeRow> items;
	/**
	 * Stamped with System.currentTimeMillis() when an instance is constructed; Java
	 * deserialization keeps the stored value rather than stamping it again.
	 */
	public long dataCacheTime = System.currentTimeMillis();

	public static class HomeRow implements Serializable {
	    /**
	     * Stays 0 unless a value is assigned.
	     */
	    public int type = 0; // 默认类型0
	    public ArrayList<HomeItemDO> items;
	}

	public static class HomeItemDO implements Serializable {
	    /**
	     * Any of these parts may be null when the data leaves them out.
	     */
	    public HomeItemViewDO item;
	    public HomeSellerViewDO seller;
	    public HomeActionDO action;
	    public ArrayList<String> picUrls;
	}

	public static class HomeItemViewDO implements Serializable {// 闲置信息,包括点赞，留言，收藏，价格,title,picurl, 是否有语音
		public Integer favCount; // 想要数
		public Integer commentCount; // 评论数
		public boolean hasVoice; // 是否有语音,
		public Integer voiceTime; // 语音的时间长度
	}

	public static class HomeSellerViewDO implements Serializable {// 卖家信息
		public String sellerHeadUrl; // 卖家头像
		public String seller; // 卖家
		public String typeUrl; // 是否是会员
	}

	public static class HomeActionDO implements Serializable{// action
		public String webUrl; // 如果webUrl不为空，则点击直接跳转到该天猫地址
		public String itemId; // 闲鱼商品id
		public String withTitle; // 活动商品的title
		public String withPicUrl; // 活动商品的picUrl
		// 该search字段存放的是从搜索页面来的语义及二级语义.
		// 语义就是搜索词，{"wh_ww":"gw","idleCid":100103}
		// 当活动商品被点击时，若search字段存在，则将search缓存下来. 将search中的信息放入到detail页面中
		public Map<String, String> search;
	}

}
