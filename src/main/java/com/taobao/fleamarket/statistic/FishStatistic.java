/*
 * Holds one shared FishStatistic that names pages and clicked controls for the SeamlessStatistic
 * base. Its mapping table links page classes, view ids and hashes of class names to statistic
 * names, and it is filled once through initMapping. getPageName falls back to the class name with
 * "Activity" removed when the table has no entry. getOnClickListenerName asks the base for a name,
 * uses "unknow" when that fails, and treats views tagged with a PostPicInfo as album previews.
 * controlClick sends clicks through that page-name fallback.
 */
package com.taobao.fleamarket.statistic;

import android.view.View;

import com.taobao.fleamarket.R;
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
import com.taobao.fleamarket.activity.person.PersonalCenterFragment;
import com.taobao.fleamarket.activity.person.SoldItemsActivity;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.search.SearchActivity;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.message.activity.MessageListFragment;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.post.resale.ResaleActivity;
import com.taobao.fleamarket.setting.AboutActivity;
import com.taobao.fleamarket.setting.SettingsActivity;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;
import com.taobao.module.statistic.SeamlessStatistic;

public class FishStatistic extends SeamlessStatistic {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final FishStatistic statistic = new FishStatistic();
	public static FishStatistic getInstance() {
		return statistic;
	}
	/**
	 * The static flag is read and set only inside the class-level lock in initMapping, so
	 * mapping() runs once even when several threads call it.
	 */
	private static Boolean isInit = false;
	public void initMapping() {
		synchronized (FishStatistic.class) {
			if (!isInit) {
				isInit = true;
				mapping();
			}
		}
	}
	@Override
	public String getPageName(String nm) {
		// When the base has no mapped name, every "Activity" in the given name is removed, e.g.
		// "SearchActivity" becomes "Search".
		String name = super.getPageName(nm);
		if (name == null) {
			name = nm.replace("Activity", "");
		}
		return name;
	}
	@Override
	public String getOnClickListenerName(View v) {
		Object tag = v.getTag();
		String name = null;
		// The search button, and any view whose tag is not a PostPicInfo, go through the base
		// lookup. A view tagged with a PostPicInfo, other than the search button, is always
		// "PhotoAlbumPreview".
		if(v.getId() == R.id.search_button || tag == null || !(tag instanceof PostPicInfo)){
			try {
				// Exceptions from the base lookup are swallowed, and a missing name becomes
				// "unknow", so this never returns null.
				name = super.getOnClickListenerName(v);
			} catch (Exception e) {
			}
			if(name == null) {
				name = "unknow";
			}
		}else{
			name ="PhotoAlbumPreview";
		}
		
		return name;
	}
	
	@Override
	public void mapping(){
		
		// The table is keyed three ways here: by Class for pages, by R.id view ids for controls,
		// and by the int hashCode of a class name for the three publish pages further down.
		statisticMapping.put(SettingsActivity.class, "Page_Setting");
		statisticMapping.put(GuideActivity.class, "Page_Guide");
	
		/**
		 * h5页面
		 */
		statisticMapping.put(IdleFishWebViewFragment.class,"Page_WebHybrid");
		statisticMapping.put(AboutActivity.class, "Page_About");
		statisticMapping.put(OrderDetailActivity.class, "Page_Orderdetail");
		/**
		 * 搜索结果页
		 */
		statisticMapping.put(SearchResultActivity.class, "Page_SearchResult");
		
		/**
		 * 搜索页面
		 */
		statisticMapping.put(SearchActivity.class, "Page_Search");
		
		/**
		 * 首页
		 */
		statisticMapping.put(MainActivity.class, "Page_Main");
		statisticMapping.put(HomeFragment.class, "Page_Home");
		// View-id entries give the control name for a clicked view with that id; the same name,
		// like "Search" or "HeadPortrait", is used for several ids.
		statisticMapping.put(R.id.action_bar_left, "QRCode");
		statisticMapping.put(R.id.action_bar_right, "Search");
		
		statisticMapping.put(R.id.pond_location_layout, "FishpondTag");
		// Each of the five picture ids gets the same "Pic" name, with addArg chained on the entry
		// that put returns, using the shared statistic_args_tag_key id.
		statisticMapping.put(R.id.image_one, "Pic").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.image_two, "Pic").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.image_three, "Pic").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.image_four, "Pic").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.image_five, "Pic").addArg(R.id.statistic_args_tag_key);
		
		statisticMapping.put(R.id.item_collect, "Like").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.item_comment, "ViewComment").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.item_share, "Share").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.home_city_layout, "CityTag").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.home_item, "Auction");
		statisticMapping.put(R.id.img, "Auction");
		statisticMapping.put(R.id.rl_has_fish, "YuHere");
		statisticMapping.put(R.id.home_avatar, "HeadPortrait");
		/**
		 * 详情页
		 */
		statisticMapping.put(ItemDetailFragment.class, "Page_ItemDetail");
		// The detail fragment and activity share one page name, so events from either are grouped
		// as "Page_ItemDetail".
		statisticMapping.put(ItemDetailActivity.class, "Page_ItemDetail");
		statisticMapping.put(R.id.avatar, "SellerBlog");
		statisticMapping.put(R.id.item_txt_desc, "DetailInfo");
		statisticMapping.put(R.id.detail_image, "AuctionSnapshot");
		statisticMapping.put(R.id.frame_comment_avatar, "ReviewerBlog");
		statisticMapping.put(R.id.comment_avatar, "ReviewerBlog");
		statisticMapping.put(R.id.btn_play, "Play");
		
		statisticMapping.put(FullScreenDetailActivity.class, "Page_ItemDetail_AuctionSnapshot");
		// "Page_Message" is also given to MessageListFragment further down, so both share that
		// page name.
		statisticMapping.put(MessageActivity.class, "Page_Message");
		statisticMapping.put(R.id.rl_comment, "ItemDetail");
		/**
		 * 购买页
		 */
		statisticMapping.put(BuildOrderActivity.class, "Page_Buy");
		statisticMapping.put(R.id.addressRow, "Address");
		statisticMapping.put(R.id.confirm_buy, "Confirm");
		/**
		 * 发布页
		 */
		statisticMapping.put(PublishActivity.class.getName().hashCode(), "Page_Release");
		
		statisticMapping.put(R.id.record_button, "Talk");
		/**
		 * 从相册选择
		 */
		statisticMapping.put(PhotoMangerActivity.class.getName().hashCode(), "Page_Release");
		statisticMapping.put(R.id.pm_del, "CancelPic");
		
		/**
		 * 转卖页
		 */
		statisticMapping.put(ResaleActivity.class.getName().hashCode(), "Page_Release");
		statisticMapping.put(R.id.search_edit, "Search");
		statisticMapping.put(R.id.resale_button, "Resell");
		
		/**
		 * 个人中心
		 */
		statisticMapping.put(PersonalCenterFragment.class, "Page_Personal");
		/**
		 * 用户主页
		 */
		statisticMapping.put(UserInfoActivity.class, "Page_SellerHome");
		statisticMapping.put(R.id.cancel_button, "CancelEditDetail");
		statisticMapping.put(R.id.img_1, "ItemDetail");
		statisticMapping.put(R.id.img_2, "ItemDetail");
		
		statisticMapping.put(R.id.personal_center_avatar, "HeadPortrait");
		statisticMapping.put(R.id.personal_center_action_setting, "Set");
		statisticMapping.put(R.id.personal_center_avatar, "HeadPortrait");
		statisticMapping.put(R.id.personal_center_avatar, "HeadPortrait");
		statisticMapping.put(R.id.person_more, "Button-More");
		statisticMapping.put(R.id.ln_item_bg, "ContentClick");
		statisticMapping.put(R.id.btn_alipay, "CheckAlipay");
		statisticMapping.put(R.id.tv_wangwang, "HeadPortrait");

		/**
		 * 任务弹框
		 */
		statisticMapping.put(MissionDialogActivity.class, "Page_Mission");
		statisticMapping.put(R.id.go_button, "shouFaYindao");
		
		/**
		 * 主题活动页
		 */
		statisticMapping.put(TopicActivity.class, "Page_SelectionItems");
		
		statisticMapping.put(R.id.action_sign_up, "Enroll");
		statisticMapping.put(R.id.item_cell, "Auction");
		
		/**
		 * 鱼塘
		 */
		statisticMapping.put(PondActivity.class,"Page_FishPool");
		
		/**
		 * 拍照页
		 */
		statisticMapping.put(ChoosePhotosActivity.class,"Page_ReleasePhotograph").addMapping(android.R.id.home, "Close");
		statisticMapping.put(R.id.capture, "Camera");
		statisticMapping.put(R.id.choose_album, "Album");
		statisticMapping.put(R.id.confirm_upload, "Confirm");
		
		statisticMapping.put(R.id.home_user, "HeadPortrait");
		statisticMapping.put(R.id.photos_selected, "HeadPortrait");
		// The four custom image ids are all "SelectPhoto"; otherName is chained with the
		// statistic_another_name_tag_key id.
		statisticMapping.put(R.id.custom_image1, "SelectPhoto").otherName(R.id.statistic_another_name_tag_key);
		statisticMapping.put(R.id.custom_image2, "SelectPhoto").otherName(R.id.statistic_another_name_tag_key);
		statisticMapping.put(R.id.custom_image3, "SelectPhoto").otherName(R.id.statistic_another_name_tag_key);
		statisticMapping.put(R.id.custom_image4, "SelectPhoto").otherName(R.id.statistic_another_name_tag_key);
		
		/**
		 * 消息列表页
		 */
		statisticMapping.put(MessageListFragment.class,"Page_Message");
		statisticMapping.put(ChatActivity.class,"Page_Im");
		statisticMapping.put(R.id.iv_order,"Picture");
		statisticMapping.put(R.id.ln_order,"Detail");
		statisticMapping.put(R.id.btn_buy,"Pay");
		statisticMapping.put(R.id.btn_chat_send,"Send");

		/**
		 * 我的城市首页
		 */
		statisticMapping.put(MyCityFragment.class, "Page_City");
		statisticMapping.put(R.id.mycity_change_city, "ChangeCity");
		// Two different ids, one on the city page and one elsewhere, both map to "ChangeCity".
		statisticMapping.put(R.id.change_city,"ChangeCity");
		statisticMapping.put(R.id.mycity_search, "Search");
		
		/**
		 * 评价列表
		 */
		statisticMapping.put(AppraisalListActivity.class,"Page_Ratelist");
		statisticMapping.put(R.id.tv_appraisal_all,"FilterAll");
		statisticMapping.put(R.id.tv_appraisal_buyer,"FilterBuyer");
		statisticMapping.put(R.id.tv_appraisal_seller,"FilterSeller");
		// The rate detail row carries an addArg with the shared args tag key, like the home
		// pictures; the five rate pictures below have none.
		statisticMapping.put(R.id.ln_appraisal_detail,"RateDetail").addArg(R.id.statistic_args_tag_key);
		statisticMapping.put(R.id.iv_rate_1,"Pic");
		statisticMapping.put(R.id.iv_rate_2,"Pic");
		statisticMapping.put(R.id.iv_rate_3,"Pic");
		statisticMapping.put(R.id.iv_rate_4,"Pic");
		statisticMapping.put(R.id.iv_rate_5,"Pic");
		
		/**
		 * 评价详情页
		 */
		statisticMapping.put(AppraisalActivity.class,"Page_RateDetail");
		statisticMapping.put(R.id.btn_appraisal,"Addrate");
		
		/**
		 * 评价页
		 */
		statisticMapping.put(WriteRateActivity.class,"Page_RateWrite");

		
		/**
		 * 个人宝贝列表
		 */
		statisticMapping.put(OnShelfItemsActivity.class, "Page_OnSale");
		statisticMapping.put(SoldItemsActivity.class, "Page_SoldOut");
		statisticMapping.put(BoughtItemsActivity.class, "Page_Bought");
		statisticMapping.put(FavouriteItemsActivity.class, "Page_MyCollect");
	}
	
	/**
	 * Lets callers add a Class entry at run time; the string is stored as the page name, in the
	 * same table that mapping() fills.
	 */
	public void setClassNameMapping(Class cls, String resId) {
		statisticMapping.put(cls, resId);
	}
	
	/**
	 * The name goes through getPageName first, so an unmapped "XActivity" is reported as "X". The
	 * third argument is always empty.
	 */
	public void controlClick(String name, String objectName) {
		super.controlClick(getPageName(name), objectName, "");
	}
}
