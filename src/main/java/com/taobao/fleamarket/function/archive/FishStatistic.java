/*
 * Maps screen classes to the page names used for statistics, and defines the event ids sent with
 * tracking calls. A lazily built singleton holds a map from fully qualified class name to page
 * name. getInstance creates the instance and fills the map under one lock, so the map is complete
 * before any caller gets the instance. getPageName looks up the class of a given object and falls
 * back to the class name when no usable entry exists. The Event enum pairs each event constant
 * with its id string.
 */
package com.taobao.fleamarket.function.archive;

import com.taobao.fleamarket.activity.GuideActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.activity.appraisal.AppraisalListActivity;
import com.taobao.fleamarket.activity.comment.MessageActivity;
import com.taobao.fleamarket.activity.detail.BuildOrderActivity;
import com.taobao.fleamarket.activity.detail.FullScreenDetailActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.activity.home.homewithdiffitem.HomeFragment;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.activity.mycity.MyCityFragment;
import com.taobao.fleamarket.activity.person.BoughtItemsActivity;
import com.taobao.fleamarket.activity.person.FavouriteItemsActivity;
import com.taobao.fleamarket.activity.person.OnShelfItemsActivity;
import com.taobao.fleamarket.activity.person.PersonInfoEditActivity;
import com.taobao.fleamarket.activity.person.PersonalCenterFragment;
import com.taobao.fleamarket.activity.person.SoldItemsActivity;
import com.taobao.fleamarket.activity.person.userinfo.SesameInfoCredit;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.search.PondSearchResultActivity;
import com.taobao.fleamarket.activity.search.SearchActivity;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.message.activity.MessageListFragment;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.post.resale.ResaleActivity;
import com.taobao.fleamarket.setting.AboutActivity;
import com.taobao.fleamarket.setting.SettingsActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;

import java.util.HashMap;

public class FishStatistic {

	/**
	 * Created on the first getInstance call and only read or written while holding mLock.
	 */
	private static FishStatistic mInstance;
	/**
	 * A dedicated static lock object guards creation of mInstance.
	 */
	private static final Object mLock = new Object();
	/**
	 * Keys come from Class.getName(), so a lookup matches only the exact runtime class. An
	 * instance of a subclass of a mapped screen finds no entry.
	 */
	private HashMap<String,String> statisticMapping = new HashMap<>();

	/**
	 * The null check and the creation both happen inside the lock, so concurrent first calls
	 * cannot build two instances. Every call takes the lock, including calls made after the
	 * instance exists.
	 */
	public static FishStatistic getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new FishStatistic();
				// The map is filled before the instance leaves the locked block, so no caller can
				// see a half-filled map.
				mInstance.initMapping();
			}
			return mInstance;
		}
	}

	public enum Event {

		item_detail_statistics("AlgorithmItemDetail","宝贝详情页面统计"),
		item_to_buy_statistics("AlgorithmBuyItem","点击购买统计"),
		item_to_pay_statistics("AlgorithmPayItem","点击支付统计"),
		item_subscribe_statistics("AlgorithmSubscribeItem","点击收藏统计"),
		item_search_statistics("AlgorithmSearchItems","点击搜索统计"),
		taobao_application("i10000", "tbwservice 埋点"),
		tbw_service("i10001", "Application 埋点"),
		agoo_service("i10002", "agoo 埋点"),
		init_config("i10003", "初始化埋点 埋点"),
		mtop_error_msg("i10004", "mtop异常返回埋点"),
		catch_error_msg("i10005", "异常捕获输出"),
		GPS_AND_MAP("i10006", "GPS和地图埋点"),
		JUMP("i10007", "JUMP埋点"),
		fish_log("i10008", "日志埋点"),
		fish_module("i10010", "业务功能埋点"),
		fresco_download_image("i10011", "业务功能埋点"),
		;

		// The same with TBS Event id.
		public final String id;
		/**
		 * Only id is stored, and this is the value tracking calls read from each constant.
		 */
		Event(String id, String desc) {
			this.id = id;
		}
	}

	/**
	 * Examples: a SettingsActivity instance gives "Page_Setting" and null gives "Page_UnKnown". An
	 * object whose class has no entry gives its own fully qualified class name.
	 */
	public String getPageName(Object intance) {
		String pageName;
		if (intance == null) {
			pageName = "Page_UnKnown";
		} else {
			// HashMap.get returns null for a class with no entry, and the check below catches that
			// case.
			pageName = statisticMapping.get(intance.getClass().getName());
			// When the lookup yields nothing usable, the class name itself is reported, so the
			// method never returns null.
			if (StringUtil.isEmptyOrNullStr(pageName)) {
				pageName = intance.getClass().getName();
			}
		}
		return pageName;
	}

	/**
	 * Called only from getInstance, under the lock. Page names are not unique per class: for
	 * example, ItemDetailFragment and ItemDetailActivity both map to Page_ItemDetail. A repeated
	 * put for the same class key would overwrite the earlier value.
	 */
	private void initMapping() {
		statisticMapping.put(SettingsActivity.class.getName(), "Page_Setting");
		statisticMapping.put(GuideActivity.class.getName(), "Page_Guide");
		statisticMapping.put(IdleFishWebViewFragment.class.getName(), "Page_WebHybrid");
		statisticMapping.put(AboutActivity.class.getName(), "Page_About");
		statisticMapping.put(OrderDetailActivity.class.getName(), "Page_Orderdetail");
		statisticMapping.put(SearchResultActivity.class.getName(), "Page_SearchResult");
		statisticMapping.put(SearchActivity.class.getName(), "Page_Search");
		statisticMapping.put(MainActivity.class.getName(), "Page_Main");
		statisticMapping.put(HomeFragment.class.getName(), "Page_Home");
		statisticMapping.put(ItemDetailFragment.class.getName(), "Page_ItemDetail");
		statisticMapping.put(ItemDetailActivity.class.getName(), "Page_ItemDetail");
		statisticMapping.put(FullScreenDetailActivity.class.getName(), "Page_ItemDetail_AuctionSnapshot");
		statisticMapping.put(MessageActivity.class.getName(), "Page_Message");
		statisticMapping.put(BuildOrderActivity.class.getName(), "Page_Buy");
		statisticMapping.put(PublishActivity.class.getName(), "Page_Release");

		// The photo manager and resale screens report as the release page, the same page as
		// PublishActivity.
		statisticMapping.put(PhotoMangerActivity.class.getName(), "Page_Release");
		statisticMapping.put(ResaleActivity.class.getName(), "Page_Release");
		statisticMapping.put(PersonalCenterFragment.class.getName(), "Page_Personal");
		statisticMapping.put(UserInfoActivity.class.getName(), "Page_SellerHome");
		statisticMapping.put(MissionDialogActivity.class.getName(), "Page_Mission");
		statisticMapping.put(TopicActivity.class.getName(), "Page_SelectionItems");
		statisticMapping.put(PondActivity.class.getName(), "Page_FishPool");
		statisticMapping.put(ChoosePhotosActivity.class.getName(), "Page_ReleasePhotograph");
		// Shares Page_Message with MessageActivity, so both screens are counted as one page.
		statisticMapping.put(MessageListFragment.class.getName(), "Page_Message");
		statisticMapping.put(ChatActivity.class.getName(), "Page_Im");
		statisticMapping.put(MyCityFragment.class.getName(), "Page_City");
		statisticMapping.put(WriteRateActivity.class.getName(), "Page_RateWrite");
		statisticMapping.put(PersonInfoEditActivity.class.getName(), "Page_PersonalInfo");
		statisticMapping.put(BoughtItemsActivity.class.getName(), "Page_Bought");
		statisticMapping.put(SoldItemsActivity.class.getName(), "Page_SoldOut");
		statisticMapping.put(SesameInfoCredit.class.getName(), "Page_ZMAlipayAuth");
		// Pond search results are counted under the same page as PondActivity.
		statisticMapping.put(PondSearchResultActivity.class.getName(), "Page_FishPool");
		statisticMapping.put(OnShelfItemsActivity.class.getName(), "Page_OnSale");
		statisticMapping.put(AppraisalActivity.class.getName(), "Page_Ratedetail");
		statisticMapping.put(FavouriteItemsActivity.class.getName(), "Page_MyCollect");
		statisticMapping.put(AppraisalListActivity.class.getName(), "Page_Ratelist");
	}
}
