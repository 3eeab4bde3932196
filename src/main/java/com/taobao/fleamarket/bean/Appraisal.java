package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

public class Appraisal implements Serializable {

	public String ratedUserNick;//被评论人昵称
	public String raterUserNick;//评论者昵称
	public String ratedUid;//被评论人
	public String raterUid;//评论者
	public String feedback;//评论内容
	/**
	 * Defaults to an empty string rather than null when the response omits it.
	 */
	public String gmtCreate = "";//创建时间
	public String rate;//评价
	public String itemId;//商品id
	public String itemTitle;//商品标题
	public String itemPicUrl;//商品图片地址
	public String itemPrice;//商品价格
	public String tradeId;//订单id
	public int appendCount;//追加点评
	public List<String> pictCdnUrlList;//图片列表
	public String raterUidAllowClick;//允许点击
}
