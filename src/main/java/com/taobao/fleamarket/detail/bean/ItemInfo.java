/*
 * Carries an item's shared fields, from ids, prices and location to media, service, pond and
 * auction state. The area is kept raw and read through getArea, which returns only the part after
 * the colon.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.bean.ItemAttach;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ItemInfo implements Serializable {

	public String id;// 编号
	public Long userId;// 卖家编号
	public Long categoryId;// 类目编号
	public Integer offline;
	public Integer tradeType;
	public Long polishCost;
	public Integer stuffStatus;// 新旧程度

	public String title;// 标题
	public Double price;// 出售价格
	public Double originalPrice;// 市场价

	public String province;// 省
	public String city;// 市
	/**
	 * Raw area, possibly "division:area"; subclasses read it directly, while getArea returns only
	 * the area part.
	 */
	protected String area;
	public String divisionId;
	public String userNick;// 卖家昵称
	public String picUrl;// 图片地址
	public String oriPicUrl;// 大图片
	public List<String> imageUrls;
	public String shortUrl;// 缩略地址
	public String wxurl;//微信分享地址
	public Boolean canPolish;// 是否可以擦亮
	public Integer commentNum;// 留言数
	public String gps;// [lon],[lat] e.g:104.2,112.4
	public String desc;// 描述
	public String description;
	public Integer favorNum;// 收藏数
	public Integer browseCount;// 浏览数
	public String voiceUrl;// 语音地址
	public String voiceTime;// 语音时长(秒)
	public String videoid;// 视频编号
	public String videoCoverUrl;
	public Boolean subscribed;
	public Integer itemStatus;// 商品状态，为"-1"时表示ios删除的状态
	public String serviceStatus;// 0 没参与7天保障
	public String serviceStatusMsg;// 保障状态信息
	public String serviceIcon;// 保障信息都是动态控制的
	public Boolean online;
	public String firstModified;
	public String firstModifiedDiff;
	public String leftSecond;
	public Double distance;
	public String tipsType;
	public String outStockTime;// 下架
	public List<Map<String, Object>> subTags;
	public String picMeasure;
	public String weiboShareContent;

	public String commonShareContent;// 常用信息分享内容


	// 以下为闲鱼池专属，不用时则置空:空串按null处理,null按不传处理
	public String fishpoolId;
	public String fishpoolName;
	// 碎碎念分类参数
	public String detailFrom;
	public String polishDesc;
	public String auctionType;


	public Map<String,String> trackParams;

	public String draftCondition;
	public String idleNick;// 拍卖时卖家的闲鱼昵称
	public String selfDesc;// 卖家个性签名
	public String idleAuthUrl;// 卖家认证图标
	public String serviceIcon2;
	public String serviceType;
	public Integer bidStatus;// 拍卖状态
	public String bidStartTime;
	public String bidEndTime;
	public String lastAuthorVisitTime;// 卖家最近来访
	public String lastAuthorVisitTimeDiff;
	public Boolean locationAware;

	/**
	 * For example: null gives null, "x" gives "x", and ":x" gives ":x" because a leading colon is
	 * ignored. "a:b" gives "b", while "a:" and "a:b:c" give an empty string because split leaves
	 * one or three parts.
	 */
	public String getArea() {
		String result = null;
		if (area != null) {
			if (area.indexOf(":") > 0) {
				String[] temp = area.split(":");
				if (temp != null && temp.length == 2) {
					result = temp[1];
				} else {
					result = "";
				}
			} else {
				result = area;
			}
		}
		return result;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Starts non-null as a new ItemAttach.
	 */
	public ItemAttach itemAttach = new ItemAttach();
	public Comment firstComment;
	public boolean firstCommentInited = false;


	public Map<String, String> getTrackParams() {
		return trackParams;
	}

	public void setTrackParams(Map<String, String> trackParams) {
		this.trackParams = trackParams;
	}

	/**
	 * Maps each auction kind to the one-letter code held in type: b, d, a and s.
	 */
	public static enum AuctionType {
		BUYNOW("b"),
		DRAFT("d"),
		AUCTION("a"),
		SUBJECT("s");

		public String type;
		AuctionType(String type){
			this.type = type;
		}
	}
}
