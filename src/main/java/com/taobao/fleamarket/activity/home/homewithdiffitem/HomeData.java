/*
 * Holds one row of the home list; type picks which single data field the row carries and which
 * view DiffItemAdapter builds for it. Each enum value also serves as the adapter's view-type
 * number, so the values must stay 0 through 5 with no gaps to match getViewTypeCount.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem;

import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.BannerInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.KeywordInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.PondInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.ThemeInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.List;

public class HomeData {
	public enum HomeItemType {
		Banner(0),
		Item(1),
		Keyword(2),
		Pond(3),
		Mission(4),
		Theme(5);

		public Integer value;

		private HomeItemType(Integer type) {
			this.value = type;
		}
	}

	public HomeItemType type;
	public BaseItemInfo homeItem;
	public List<KeywordInfo> keywordList;
	public List<PondInfo> pondList;
	public List<BannerInfo> bannerList;
	public Mission mission;
	public ThemeInfo themeInfo;

}
