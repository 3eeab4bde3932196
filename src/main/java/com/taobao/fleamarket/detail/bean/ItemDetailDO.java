/*
 * Holds an item's full detail by extending the shared ItemInfo fields with seller contact, pond,
 * auction, share and tag data. toItemPostBean copies these values into an ItemPostDO. Along the
 * way it turns prices into hundredths, splits the image list into main and extra pictures, and
 * splits the raw area into division and area. isMyItem compares the logged-in user with the item's
 * userId.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.IdleResellDO;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 宝贝详情数据object
 * 
 */
public class ItemDetailDO extends ItemInfo implements Serializable {

	/**
	 * Hides ItemInfo.imageUrls and starts empty, not null; code using an ItemInfo reference sees
	 * the parent's field instead.
	 */
	public List<String> imageUrls = new ArrayList<String>(0);// 宝贝图片集合
	public Double postPrice;// 邮费
	public String phone;// 卖家手机
	public String contacts;// 联系人
	public String descriptionInfo;

	public boolean isFishPoolAdmin;
	public int browseCount;// 浏览数
	public boolean favored;// 是否已经收藏
	public boolean canBuy;// 是否可买
	public String descUrl;// 描述Url
	public List<String> favoredUserIds;// 收藏用户的ids
	public boolean canEditDescription;// 编辑宝贝描述内容的权限
	public String from;
	public boolean isSnapshot;// 是否是快照
	public String shortUrl;
	public String wxurl;
	public List<Map<String, Object>> subTags;
	public String tipsType;
	public IdleResellDO resellData;
	public String commonShareContent;
	public String weiboShareContent;
	public String detailFrom;
	/**
	 * Hides ItemInfo's String fishpoolId with a Long, and toItemPostBean passes this Long.
	 */
	public Long fishpoolId;
	public String fishpoolName;
	public Integer fishpoolTopitem;
	public SecuredBean secuGuide;
	public boolean resell;
	public Long bidPrice;
	public Long bidPriceId;
	public String categoryName;
	/**
	 * Defaults to 0 rather than null, so a template id is passed unless one is explicitly cleared.
	 */
	public Long templateId = 0l;
	public boolean containsImage;

	// 是否需要推荐
	public boolean needRecommand;
	public boolean isManager = false;
	public String pvCardStartPV;//吸底优惠卡位pv
	public Integer collectNum;// 收藏数
	public String auctionId;// 拍卖编号
	public List<TopTag> topTags;
	public ActivityDO activityDO;
	public OfficialTagsDO organizationDO;
	public BaseUserListDo baseUserList;
	public BarDo barDO;// 鱼塘条

	public ItemDetailDO() {
		super();
	}


	public ItemPostDO toItemPostBean() {

		return toItemPostBean(null);
	}

	/**
	 * Fills the given ItemPostDO in place, or a new one when it is null, and returns it. Null
	 * fields here are skipped, and so are other pictures when there is only one image, so a reused
	 * target keeps its earlier values for them.
	 */
	public ItemPostDO toItemPostBean(ItemPostDO itemPostDO) {
		if (itemPostDO == null) {
			itemPostDO = new ItemPostDO();
		}
		if (imageUrls != null && imageUrls.size() > 0) {
			// The first image is the only main picture and the rest keep their order, so three
			// urls give main [u0] and others [u1, u2].
			itemPostDO.setMainPic(new String[] { imageUrls.get(0) });
			int imageCount = imageUrls.size();
			if (imageCount > 1) {
				String[] otherImg = new String[imageCount - 1];
				for (int i = 1; i < imageCount; i++) {
					otherImg[i - 1] = imageUrls.get(i);
				}
				itemPostDO.setOtherPics(otherImg);
			}
		}
		if (price != null) {
			// Prices go out as hundredths, rounded rather than truncated: 19.99 * 100 evaluates
			// just below 1999 in double arithmetic, and Math.round still yields 1999.
			itemPostDO.setReservePrice(Math.round(price * 100));
		}
		if (originalPrice != null) {
			itemPostDO.setOriginalPrice(Math.round(originalPrice * 100));
		}

		if (postPrice != null) {
			itemPostDO.setPostPrice(Math.round(postPrice * 100));
		}

		if (voiceUrl != null) {
			itemPostDO.setVoiceUrl(voiceUrl);
		}

		if (videoCoverUrl != null) {
			itemPostDO.setVideoCoverUrl(videoCoverUrl);
		}

		// Long.parseLong throws NumberFormatException when a non-empty videoid is not a decimal
		// number.
		if (videoid != null && !StringUtil.isEmptyOrNullStr(videoid)) {
			itemPostDO.setVideoId(Long.parseLong(videoid));
		}

		itemPostDO.setTitle(title);
		itemPostDO.setCategoryId(categoryId);
		String[] areas;
		// indexOf > 0 needs a colon after the first character; with no colon, or one at the front,
		// division and area stay untouched.
		if (area != null && area.indexOf(":") > 0) {
			areas = area.split(":");
			// split drops trailing empty strings, so "a:" gives division "a" with an empty area,
			// "a:b" gives "a" and "b", and three or more parts set neither.
			if (areas != null && areas.length == 1) {
				itemPostDO.setDivisionId(areas[0]);
				itemPostDO.setArea("");
			} else if (areas != null && areas.length == 2) {
				itemPostDO.setDivisionId(areas[0]);
				itemPostDO.setArea(areas[1]);
			}
		}

		itemPostDO.setVoiceTime(voiceTime);
		itemPostDO.setCity(city);
		itemPostDO.setProv(province);
		itemPostDO.setContacts(contacts);
		itemPostDO.setDescription(description);
		itemPostDO.setGps(gps);
		itemPostDO.setOffline(offline);
		itemPostDO.setItemId(id);
		itemPostDO.setPhone(phone);
		itemPostDO.setStuffStatus(stuffStatus);
		itemPostDO.setResell(resell);
		itemPostDO.setCategoryName(categoryName);

		itemPostDO.setFishPoolId(fishpoolId);
		itemPostDO.setFishPoolName(fishpoolName);
		itemPostDO.setTemplateId(templateId);
		itemPostDO.setDraftCondition(draftCondition);
		itemPostDO.setAuctionType(auctionType);

		itemPostDO.setServiceIcon(serviceIcon);
		itemPostDO.setServiceStatusMsg(serviceStatusMsg);
		return itemPostDO;
	}

	/**
	 * 判断是否是自己的宝贝
     */
	public boolean isMyItem() {
		// True only while logged in and when the logged-in user id equals the seller userId
		// written as a string.
		return UserLoginInfo.getInstance().isLogin() && StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(userId));
	}

	/**
	 * The pond bar above the item: its texts and icons, and where a click leads.
	 */
	public static class BarDo implements Serializable {
		public String bar;
		public String barInfo;
		public String extra;
		public String background;
		public String actionUrl;
		public TopTag leftIcon;
		public TopTag extraIcon;
	}
}
