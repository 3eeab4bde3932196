/*
 * Turns several independently loaded sources into one ListView: an optional banner row, a
 * nearby-ponds card, recommended-pond cards, a category card, an optional posts title and post
 * rows, all stored as DiscoverPondListData rows in the inherited list. Each add* setter stores its
 * source in a field, then rebuilds only that source's header rows under the adapter's lock, then
 * notifies. Each update method removes its old rows and places the new ones after the header rows
 * already present, so the relative order of header rows depends on which updates ran before.
 * getView picks the inflated view by row type, and every notify also schedules a delayed image
 * load on the list.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.BannerGroup;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ponds.MapViewProvider;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.model.DiscoverPondListData;
import com.taobao.fleamarket.ponds.model.FishPondGroup;
import com.taobao.fleamarket.ponds.model.PondCategory;
import com.taobao.fleamarket.ponds.view.NearByPondsCard;
import com.taobao.fleamarket.ponds.view.PondCategoriesCard;
import com.taobao.fleamarket.ponds.view.RecommendedPondsCard;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DiscoverPondListAdapter extends HasScrollAdapter<DiscoverPondListData> {
	/**
	 * Header sources are kept in fields so that addItemFromTop can rebuild every header row after
	 * new posts are prepended.
	 */
	private List<BasePondInfo> mNearByPonds; //附近的鱼塘列表
	private List<PondCategory> mPondCategories; //鱼塘分类列表
	private boolean mPondCategoriesHasMore;
	private String mPondCategoriesMoreJumpUrl;
	private List<FishPondGroup> mPondGroups; //推荐鱼塘列表
	private List<BannerInfo> mBannerList;
	private MapViewProvider mMapViewProvider;
	
	private ListView mListView;
	/**
	 * Inflates, tags and fills post cells for Posts rows; it is built with this adapter and the
	 * activity.
	 */
	private ItemCellOperation mItemCellOpe;
	
	public DiscoverPondListAdapter(Activity context,ListView listView) {
		super(context);
		mListView = listView;
		mItemCellOpe = new ItemCellOperation(this,context);
	}

	public void setMapViewProvider(MapViewProvider mapViewProvider) {
		this.mMapViewProvider = mapViewProvider;
	}
	
	/**
	 * 添加广告栏
	 * @param list
	 */
	public void addBanners(List<BannerInfo> list) {
		this.mBannerList = list;
		// Rebuilding under the adapter's lock keeps two setters from editing the shared row list
		// at the same time; notifyDataSetChanged takes the same lock.
		synchronized(this) {
			updateBanners();
		}
		// updateBanners has already notified once, so this is a second notification.
		notifyDataSetChanged();
	}
	
	/**
	 * 添加附近的鱼塘列表
	 * @param list
	 */
	public void addNearByPonds(List<BasePondInfo> list) {
		mNearByPonds = list;
		synchronized(this) {
			updateNearByPonds();
		}		
		notifyDataSetChanged();
	}
	
	/**
	 * 添加推荐的鱼塘列表
	 * @param list
	 */ 
	public void addRecommendedPonds(List<FishPondGroup> list) {
		mPondGroups = list;
		synchronized(this) {
			updateRecommendedPonds();
		}	
		notifyDataSetChanged();
	}
	
	public void addPondCategories(List<PondCategory> categories, boolean hasMore, String moreJumpUrl) {
		mPondCategories = categories;
		mPondCategoriesHasMore = hasMore;
		mPondCategoriesMoreJumpUrl = moreJumpUrl;
		synchronized (this) {
			updatePondCategories();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Wraps each item as a Posts row and appends it through the base class. No title row is added
	 * here, unlike addItemFromTop.
	 */
	public void appendItemLast(List<BaseItemInfo> list) {
		List<DiscoverPondListData> data = new ArrayList<DiscoverPondListData>();
		for (BaseItemInfo postsInfo : list) {
			DiscoverPondListData listData = new DiscoverPondListData();
			listData.posts = postsInfo;
			listData.type = DiscoverPondListData.Type.Posts;
			data.add(listData);
		}
		super.addItemLast(data);
	}
	
	public void addItemFromTop(List<BaseItemInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		List<DiscoverPondListData> data = new ArrayList<DiscoverPondListData>();
		
		{//最新帖子title
			DiscoverPondListData postTitle = new DiscoverPondListData();
			postTitle.type = DiscoverPondListData.Type.PostsTitle;
			data.add(postTitle);
		}
		
		for (BaseItemInfo postsInfo : list) {
			DiscoverPondListData listData = new DiscoverPondListData();
			listData.posts = postsInfo;
			listData.type = DiscoverPondListData.Type.Posts;
			data.add(listData);
		}
		// Header rows are rebuilt in a fixed order: banner, nearby, recommended, categories. Each
		// later step looks for the rows placed by the earlier ones to find its insert position, so
		// changing this order changes the layout.
		super.addItemTop(data);
		// getBannerData only checks row 0. If the prepended posts now come first, an extra banner
		// row is inserted at 0 instead of the old one being updated.
		updateBanners();
		updateNearByPonds();
		updateRecommendedPonds();
		updatePondCategories();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCellOperation.ItemCellViewTag viewTag = null;
		// getItemViewType returns the row type's ordinal, and getViewTypeCount equals the number
		// of types, so a recycled convertView was always built for this same type. That is why the
		// casts below are valid.
		DiscoverPondListData data = getList().get(position);
		if (convertView == null) {
			switch (data.type) {
				case Posts:
					convertView = mLayoutInflater.inflate(R.layout.item_cell_for_browse,
							null);
					viewTag = new ItemCellOperation.ItemCellViewTag();
					viewTag = mItemCellOpe.initViewTag(convertView,viewTag);
					convertView.setTag(viewTag);
					//改变发帖图片的边距
					View isc = (View)convertView.findViewById(R.id.image_scroll_cell);
					LinearLayout.LayoutParams layoutParams_note = (LinearLayout.LayoutParams)isc.getLayoutParams();
					if(null==layoutParams_note){
						layoutParams_note = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// The fixed dp sizes are turned into pixels for the current screen density.
					layoutParams_note.bottomMargin = DisplayUtil.dip2px(getContext(), 2.0F);
					layoutParams_note.leftMargin = DisplayUtil.dip2px(getContext(), 12.0F);
					isc.setLayoutParams(layoutParams_note);
					
					//改变发帖样式
					View cardroot = (View)convertView.findViewById(R.id.card_root);
					RelativeLayout.LayoutParams layoutParam_root = (RelativeLayout.LayoutParams )cardroot.getLayoutParams();
					if(null==layoutParam_root){
						layoutParam_root = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					layoutParam_root.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
					cardroot.setLayoutParams(layoutParam_root);
					
					//重设标签位置
					View tip = (View)convertView.findViewById(R.id.tip);
					RelativeLayout.LayoutParams layoutParams_tip = (RelativeLayout.LayoutParams )tip.getLayoutParams();
					if(null==layoutParams_tip){
						layoutParams_tip = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					layoutParams_tip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams_tip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams_tip.rightMargin = DisplayUtil.dip2px(getContext(), 1.0F);
					// The tip is placed against the card's top-right corner. Its top offset adds
					// the card root's 12dp margin, so the tip stays 8dp inside the card.
					layoutParams_tip.topMargin = DisplayUtil.dip2px(getContext(), 8.0F) + layoutParam_root.topMargin;
					tip.setLayoutParams(layoutParams_tip);
					
					//重设标题边距
					View card_title = (View)convertView.findViewById(R.id.card_title);
					card_title.setPadding(DisplayUtil.dip2px(getContext(), 12.0F),
							DisplayUtil.dip2px(getContext(), 8.0F),
							DisplayUtil.dip2px(getContext(), 8.0F),
							DisplayUtil.dip2px(getContext(), 8.0F));
					break;
				case Banner:
					BannerGroup bannerGroup = new BannerGroup(mContext);
					convertView = bannerGroup.createView();
					// The height keeps a 750:200 ratio to the screen width. For example, a 1080 px
					// wide screen gives 1080*200/750 = 288 px, using integer division.
					AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							DisplayUtil.getScreenWidth(mContext)*200/750);
					convertView.setLayoutParams(lp1);
					break;
				case NearBy:
					NearByPondsCard nearByPondsCard = new NearByPondsCard(mContext, mMapViewProvider);
					convertView = nearByPondsCard;
					break;
				case Recommend:
					convertView = new RecommendedPondsCard(mContext);				
					break;
				case Category:
					convertView = new PondCategoriesCard(mContext);
					break;
				case PostsTitle:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_pond_posts_title, null);
					break;
			}
		} else {
			// Only Posts rows keep a view tag that has to be read back. The other types are the
			// card views themselves or carry their own tag.
			switch (data.type) {
				case Posts:
					viewTag = (ItemCellOperation.ItemCellViewTag) convertView.getTag();
					break;
			}
		}
		switch (data.type) {
			case Posts: {
				BaseItemInfo info = (BaseItemInfo)data.posts;
				mItemCellOpe.fillItemCell(info, position, convertView, viewTag);
				// The shown event is sent once per item: the hasAppeared flag is set after
				// sending, so later binds skip it. item_id is written into the item's own
				// trackParams map before the map is copied into Properties.
				if(null!=info &&!info.hasAppeared && null!=info.trackParams){
					info.trackParams.put("item_id",info.id);
					Properties properties = new Properties();
					properties.putAll(info.trackParams);
					TBS.c.a("ItemShown",properties);
					info.hasAppeared = true;
				}
				break;
			}
			case Banner:
				// The BannerGroup is read back from the view's tag and given the current banner
				// list on every bind.
				BannerGroup bannerGroup = (BannerGroup) convertView.getTag();
				bannerGroup.setData(data.banners, HomeData.HomeItemType.Banner);
				break;
			case NearBy:			
				((NearByPondsCard)convertView).fillData(data.nearBy);
				break;
			case Recommend:
				((RecommendedPondsCard)convertView).fillData(data.recommend);
				break;
			case Category:
				((PondCategoriesCard)convertView).fillData(data.categories, mPondCategoriesHasMore, mPondCategoriesMoreJumpUrl);
				break;
		}
		return convertView;
	}
	
	/**
	 * Three cases: an existing banner row gets the current list; an existing row whose list is now
	 * null or empty is removed; with no banner row, insertBanners adds one at 0 only if the list
	 * is non-empty.
	 */
	private void updateBanners() {
		DiscoverPondListData bannerData = getBannerData();
		if (bannerData == null) {
			insertBanners();
		} else {
			if (mBannerList != null && mBannerList.size() > 0) {
				bannerData.banners = mBannerList;
			} else {
				getList().remove(bannerData);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the banner row only if it is the first row. A banner row anywhere else is not found.
	 */
	private DiscoverPondListData getBannerData() {
		List<DiscoverPondListData> listData = getList();
		DiscoverPondListData firstData = null;
		if(listData != null && listData.size() != 0){
			firstData = listData.get(0);
		 }
		if (firstData != null && firstData.type == DiscoverPondListData.Type.Banner) {
			return firstData;
		}
		
		return null;
	}
	
	private void insertBanners() {
		if (mBannerList != null && mBannerList.size() > 0) {
			DiscoverPondListData banners = new DiscoverPondListData();
			banners.type = DiscoverPondListData.Type.Banner;
			banners.banners = mBannerList;
			getList().add(0, banners);
		}
	}
	
	/**
	 * 更新附近鱼塘列表
	 */
	private void updateNearByPonds() {
		int index = 0;
		//删除旧的
		if (getList() != null)
		{
			for (Iterator<DiscoverPondListData> itr = getList().iterator();itr.hasNext();) {
				DiscoverPondListData data = itr.next();
				if (data != null) {
					if (data.type == DiscoverPondListData.Type.NearBy) {
						itr.remove();;
					}
					if (data.type == DiscoverPondListData.Type.Banner) {
						// indexOf runs after any removals made so far, so the index is the
						// banner's current position plus one. With the banner at 0, the card goes
						// to 1.
						index = getList().indexOf(data) + 1;
					}
				}
			}
		
		}
		DiscoverPondListData nearByPonds = new DiscoverPondListData();
		nearByPonds.type = DiscoverPondListData.Type.NearBy;
		nearByPonds.nearBy = mNearByPonds;
		//添加新的
		getList().add(index, nearByPonds);
	}
	
	/**
	 * 更新推荐鱼塘列表
	 */
	private void updateRecommendedPonds() {
		int index = 0;
		//删除旧的
		if (getList() != null)
		{
			for (Iterator<DiscoverPondListData> itr = getList().iterator();itr.hasNext();) {
				DiscoverPondListData data = itr.next();
				if (data != null) {
					if (data.type == DiscoverPondListData.Type.Recommend) {
						itr.remove();
					}
					// The last NearBy or Banner row found decides the position. For example, in
					// [Banner, NearBy, Posts...] index becomes 2.
					if (data != null && (data.type == DiscoverPondListData.Type.NearBy || data.type == DiscoverPondListData.Type.Banner)) {
						index = getList().indexOf(data) + 1;
					}
				}
			}
		
		}
		if (mPondGroups == null || mPondGroups.size() == 0) {
            return;
        }
		// Groups are inserted one after another from index and numbered from 1. With two groups
		// and index 2 they land at rows 2 and 3 with index 1 and 2. The number is written onto the
		// caller's FishPondGroup object.
		int cardIndex = 1;
		for (FishPondGroup item : mPondGroups)
		{
			DiscoverPondListData data = new DiscoverPondListData();
			data.type = DiscoverPondListData.Type.Recommend;
			data.recommend = item;
			data.recommend.index = cardIndex;
			//添加新的
			getList().add(index, data);
			index++;
			cardIndex++;
		}	
	}
	
	public void updatePondCategories() {
		// Categories go after the last Banner, NearBy or Recommend row found, or at 0 if there is none.
		// The scan runs forward, so the last match wins.
		int index = 0;
		//删除旧的
		if (getList() != null) {
			for (Iterator<DiscoverPondListData> itr = getList().iterator();itr.hasNext();) {
				DiscoverPondListData data = itr.next();
				if (data != null) {
					if (data.type == DiscoverPondListData.Type.Category) {
						itr.remove();
					}
					else if (data.type == DiscoverPondListData.Type.NearBy) {
						index = getList().indexOf(data) + 1;
					}
					else if (data.type == DiscoverPondListData.Type.Recommend || data.type == DiscoverPondListData.Type.Banner) {
						index = getList().indexOf(data) + 1;
					}
				}
			}
		
		}
		// Old category rows were removed before this check, so a null or empty list leaves no
		// category card.
		if (mPondCategories == null || mPondCategories.size() == 0) {
			return;
		}
		DiscoverPondListData data = new DiscoverPondListData();
		data.type = DiscoverPondListData.Type.Category;
		data.categories = mPondCategories;
		getList().add(index, data);
	}
	
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Each call queues another image-load message 200 ms later, after the list has had time to
		// lay out the new rows.
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mListView != null) {
				loadImage(mListView);
			}
		}
	};
	
	@Override
	public int getItemViewType(int position) {
		return getList().get(position).type.ordinal();
	}
	
	@Override
	public int getViewTypeCount() {
		return DiscoverPondListData.Type.values().length;
	}
}
