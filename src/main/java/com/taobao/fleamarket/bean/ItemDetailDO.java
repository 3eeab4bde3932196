/*
 * Adds detail-only fields to the shared item fields, and toItemPostBean copies a loaded item into
 * an ItemPostDO. It reshapes images, prices and area, and passes the other fields straight across.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * server端的详情返回的bean
 * 
 */
public class ItemDetailDO extends ItemInfo implements Serializable {

	public boolean canBuy;
	public boolean containsImage;
	/**
	 * Starts as an empty list, so toItemPostBean sets no pictures unless URLs are added.
	 */
	public List<String> imageUrls = new ArrayList<String>(0);
	public String  contacts;
	public String  phone;
	public String  categoryName;
	public String  descUrl;
	public Double  postPrice;
	public String  wxurl;
	public String shortUrl;
	public boolean resell;
	public IdleResellDO resellData;
	public boolean subscribed;

	// 商品编辑
	public boolean canEditDescription;
	public String  descriptionInfo;
	public String  detailFrom;
	public String  from;

	public ItemPostDO toItemPostBean(){
		ItemPostDO postDO = new ItemPostDO();
		// The first URL becomes the main picture and the rest keep their order: three URLs give
		// main [u0] and others [u1, u2]. An empty or null list sets neither.
		if (imageUrls != null && imageUrls.size() > 0) {
			postDO.setMainPic(new String[] { imageUrls.get(0) });
			int size = imageUrls.size();
			if (size > 1) {
				//有其他图片
				String[] otherPics = new String[size - 1];
				for (int i = 1; i < size; i++) {
					otherPics[i - 1] = imageUrls.get(i);
				}
				postDO.setOtherPics(otherPics);
			}
		}
		if (price != null) {
			// Prices go across as whole hundredths. Math.round is used rather than a cast because
			// 0.29 * 100 is slightly below 29, and a cast would give 28.
			postDO.setReservePrice(Math.round(price * 100));
		}
		if (originalPrice != null) {
			postDO.setOriginalPrice(Math.round(originalPrice * 100));
		}
		if (postPrice != null) {
			postDO.setPostPrice(Math.round(postPrice * 100));
		}
		if (voiceUrl != null) {
			postDO.setVoiceUrl(voiceUrl);
		}
		postDO.setTitle(title);
		postDO.setCategoryId(categoryId);
		// Reads the raw area field, not getArea(), so the part before the colon is kept.
		// "12:North" gives division 12 and area North, while "12:" splits to one part and gives an
		// empty area. No colon, a leading colon or three parts leave both unset.
		if (area != null && area.indexOf(":") > 0) {
			String[] areas = area.split(":");
			if (areas != null && areas.length == 1) {
				postDO.setDivisionId(areas[0]);
				postDO.setArea("");
			} else if (areas != null && areas.length == 2) {
				postDO.setDivisionId(areas[0]);
				postDO.setArea(areas[1]);
			}
		}
		// voiceTime is an int, so an item without voice still sends "0".
		postDO.setVoiceTime(String.valueOf(voiceTime));
		postDO.setCity(city);
		postDO.setProv(province);
		postDO.setContacts(contacts);
		postDO.setDescription(description);
		postDO.setGps(gps);
		postDO.setOffline(offline);
		postDO.setItemId(id);
		postDO.setPhone(phone);
		postDO.setStuffStatus(stuffStatus);
		postDO.setResell(resell);
		postDO.setCategoryName(categoryName);
		return postDO;
	}
}
