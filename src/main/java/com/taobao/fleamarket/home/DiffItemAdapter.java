/*
 * Home-screen list adapter over one list of HomeData rows of three kinds: item rows, a pond row
 * placed at the top, and card rows placed after a given number of items. The pond and card lists
 * are stored in fields and applied again whenever items are added at the top, while appending
 * items only places cards not yet placed. getView builds and recycles views per row type and
 * reports each item's first display once. Every notifyDataSetChanged also schedules an image load
 * over the list view 200 ms later.
 */
package com.taobao.fleamarket.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.home.model.CardInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.home.model.HomeData.HomeItemType;
import com.taobao.fleamarket.home.model.PondInfo;
import com.taobao.fleamarket.home.view.CardItemView;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.item.ItemCellOperation.ViewTag;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DiffItemAdapter extends HasScrollAdapter<HomeData> {
	/**
	 * Last pond list passed to addPonds, kept so addItemFromTop can apply it again after new rows
	 * arrive.
	 */
	private List<PondInfo> mPondList;
	/**
	 * Last card list passed to addCard; addItemFromTop places it again in full, and appendCards
	 * places it from lastAddedThemeIndex + 1 on.
	 */
	private List<CardInfo> mCardList;
	private ItemCellOperation mItemCellOpe;
	// 记录添加到了哪个主题
	private int lastAddedThemeIndex = -1;
	public DiffItemAdapter(Context context,ListView listView) {
		super(context);
		mListView=listView;
		// The context must be an Activity, since it is cast to one here; any other Context throws
		// ClassCastException.
		mItemCellOpe = new ItemCellOperation(this, (Activity)context);
	}
	/**
	 * With no rows yet, this only remembers the list, and the pond row is inserted later when
	 * addItemFromTop calls this again. With rows, it inserts, updates or removes the pond row to
	 * match the new list; a null or empty list means removal.
	 */
	public void addPonds(List<PondInfo> data) {
		mPondList = data;
		if (getCount() != 0) {
			HomeData homePond = getHomePond();
			if (homePond == null) {
				insertHomePond();
			}else{
				if (mPondList != null && mPondList.size() > 0) {
					homePond.pondList = mPondList;
				} else {
					getList().remove(homePond);
				}
			}
			notifyDataSetChanged();
		}
	} 
	
	/**
	 * Replaces every card row: existing cards are removed, then each card goes through insertCard
	 * in list order with its position, so lastAddedThemeIndex ends at the last card that found a
	 * place.
	 */
	public void addCard(List<CardInfo> cardInfoList) {
		mCardList = cardInfoList;
		if (getCount() != 0) {
			removeAllCards();
			// When the new list is null or empty, the card rows are removed but this method does
			// not notify.
			if (mCardList != null && mCardList.size() != 0) {
				int cardIndex = 0;
				for (CardInfo cardInfo : mCardList) {
					insertCard(cardInfo, cardIndex);
					cardIndex++;
				}
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Offers the cards after the last placed one a place, since appended items make higher item
	 * counts reachable. For example, with lastAddedThemeIndex 1 and three cards, only the card at
	 * position 2 is tried; earlier cards that found no place are not tried again.
	 */
	public void appendCards() {
		if (mCardList != null) {
			for (int i = lastAddedThemeIndex + 1; i < mCardList.size(); i++) {
				CardInfo cardInfo = mCardList.get(i);
					insertCard(cardInfo, i);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Wraps each item in an Item row, so list must not be null; after the base class's
	 * addItemLast, the remaining cards are offered the new item positions.
	 */
	public void appendItemLast(List<BaseItemInfo> list) {
		List<HomeData> data = new ArrayList<HomeData>();
		for (BaseItemInfo homeItemInfo : list) {
			HomeData homeData = new HomeData();
			homeData.homeItem = homeItemInfo;
			homeData.type = HomeItemType.Item;
			data.add(homeData);
		}
		super.addItemLast(data);
		appendCards();
	}
	
	/**
	 * Rows added above shift the item counts and the pond's place, so the stored pond and cards
	 * are applied again after the base class's addItemTop.
	 */
	public void addItemFromTop(List<BaseItemInfo> list) {
		List<HomeData> data = new ArrayList<HomeData>();
		for (BaseItemInfo homeItemInfo : list) {
			HomeData homeData = new HomeData();
			homeData.homeItem = homeItemInfo;
			homeData.type = HomeItemType.Item;
			data.add(homeData);
		}
		super.addItemTop(data);
		// This matters when the adapter was empty before, because addPonds and addCard only store
		// their lists while getCount() is 0.
		if (mPondList != null) {
			addPonds(mPondList); 
		}

		if (mCardList != null) {
			addCard(mCardList);
		}
		notifyDataSetChanged(); // ponds and cards notify only when there are some
	}
	/**
	 * Looks for the pond row only in the first two rows; returns null for an empty list or when
	 * neither of those rows is a pond.
	 */
	private HomeData getHomePond() {
		List<HomeData> homeList = getList();
		HomeData first = null;
		if (homeList != null && homeList.size() != 0) {
			first = homeList.get(0);

			if (first != null && first.type == HomeItemType.Pond) {
				return first;
			} else {
				if (homeList.size() > 1) {
					HomeData second = homeList.get(1);
					if (second != null && second.type == HomeItemType.Pond) {
						return second;
					}
				}
				return null;
			}
		}
		return first;
	}
	/**
	 * Puts the pond row at position 0, and does nothing when the pond list is null or empty.
	 */
	private void insertHomePond() {
		if (mPondList != null && mPondList.size() > 0) {
			HomeData homeData = new HomeData();
			homeData.type =HomeItemType.Pond;
			homeData.pondList = mPondList;
			getList().add(0, homeData);
		}
	}

	/**
	 * 插入广告到首页对应位置
	 * 
	 * @param cardInfo
	 *            　广告信息
	 */
	private void insertCard(CardInfo cardInfo, int cardIndex) {
		if (cardInfo == null) {
			return;
		}
		// itemIndex counts Item rows seen so far and index counts all rows seen, so a match
		// inserts the card just after the row that brought the item count to cardInfo.index.
		// Example: with rows Pond, Item, Item, Item and cardInfo.index 2, the match comes at the
		// third row with itemIndex 2 and index 3, so the card lands at position 3, after the
		// second item. If the items never reach that count, nothing is added and
		// lastAddedThemeIndex keeps its value.
		int itemIndex = 0;
		int index = 0;
		for (HomeData homeData : getList()) {
			if (homeData != null && homeData.type == HomeItemType.Item) {
				itemIndex++;
			}

			index++;

			// A card whose index is null never matches, so it is never inserted.
			if (cardInfo.index != null&& cardInfo.index == itemIndex) {
				HomeData homeData_ = new HomeData();
				homeData_.type = HomeItemType.Card;
				homeData_.cardInfo = cardInfo;
				getList().add(index, homeData_);
				lastAddedThemeIndex = cardIndex;
				// Leaving the loop right after the add keeps the for-each iterator from advancing
				// over the changed list.
				break;
			}
		}
	}
	
	/**
	 * Card rows are removed through the iterator so the list can change while it is walked;
	 * resetting lastAddedThemeIndex makes appendCards start again from the first card.
	 */
	private void removeAllCards() {
		Iterator<HomeData> iter = getList().iterator();
		while (iter.hasNext()) {
			HomeData homeData = iter.next();
			if (homeData != null && homeData.type == HomeItemType.Card) {
				iter.remove();
			}
		}
		lastAddedThemeIndex = -1;
	}
	
	/**
	 * 图片加载器
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any message triggers loadImage on the list view; with no list view the message does
			// nothing.
			if (mListView != null) {
				loadImage(mListView);
			}
		};
	};

	/**
	 * Set in the constructor and read only by the handler above.
	 */
	private ListView mListView;

	// 设置加载图片
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Each call queues its own message, so several quick notifies lead to several loadImage
		// calls.
		mHandler.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public int getItemViewType(int position) {
		// The row type's ordinal is the view type, so the list view hands back only views built
		// for the same HomeItemType.
		return getList().get(position).type.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every ordinal getItemViewType can return, which the enum's value count does.
		return HomeItemType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener, if set, hears each position before its view is built or bound.
		if (diffItemAdapterListener != null) {
			diffItemAdapterListener.convertViewPosition(position);
		}
		HomeData info = getList().get(position);
		ViewTag vt = null;
		if (convertView == null) {
			switch (info.type) {
			case Pond:
				HomeItemPager homeItemPager = new HomeItemPager(mContext); 
				convertView = homeItemPager.getView();
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(param);
				// Pages are 536/640 of the screen width with integer math; on a 720 px screen, 720
				// * 536 / 640 = 603 px.
				int pageWidth =DensityUtil.getScreenWidth(mContext)*536/640;
				// setPagerWidth must run before setData so pond pages are built with this width
				// rather than the root view's width.
				homeItemPager.setPagerWidth(pageWidth);
				break;
			case Card:
				convertView = new CardItemView(mContext);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT); 
				convertView.setLayoutParams(params);
				break;
			case Item:
			default:
				convertView = mLayoutInflater.inflate(R.layout.item_cell_for_browse,null);
				vt = mItemCellOpe.newConvertView(convertView,new ItemCellOperation.ViewTag());
				convertView.setTag(vt);
				break;
			}
		} else {
			// Only Item rows keep a ViewTag; a pond view carries its HomeItemPager as tag and a
			// card view is the CardItemView itself.
			switch (info.type) {
			case Pond:
				break;
			case Card:
				break;
			case Item:
				vt = (ViewTag) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (info.type) {
		case Pond:
			// The pager's root view holds the HomeItemPager as its tag, set when the pager was
			// created.
			HomeItemPager homeItemPager = (HomeItemPager) convertView.getTag();
			// setData rebuilds the pages only when this pond list differs from the one already
			// shown.
			homeItemPager.setData(info.pondList, HomeItemType.Pond);
			break;
		case Card:
			CardItemView cardItemView = (CardItemView) convertView;
			cardItemView.setData(info.cardInfo);
			break;
		case Item:
			mItemCellOpe.fillData(info.homeItem, position, convertView, vt);
			// 商品首次展示时上报曝光
			if (info.homeItem != null && !info.homeItem.hasAppeared && info.homeItem.trackParams != null) {
				// The item id is written into the item's own trackParams before they are copied
				// into Properties for the event.
				info.homeItem.trackParams.put("item_id", info.homeItem.id);
				Properties properties = new Properties();
				properties.putAll(info.homeItem.trackParams);
				TBS.Ext.commitEvent("Page_xyHome_Item", properties);
				// Marking hasAppeared keeps later binds of the same item object, such as after
				// scrolling back, from reporting again.
				info.homeItem.hasAppeared = true;
			}
			break;
		default:
			// Any other row type is bound as an item cell, matching the inflate branch above.
			mItemCellOpe.fillData(info.homeItem, position, convertView, vt);
			break;
		}
		return convertView;
	}
	
	/**
	 * Optional; stays null until setDiffItemAdapterListener is called.
	 */
	private DiffItemAdapterListener diffItemAdapterListener;
	
	public void setDiffItemAdapterListener(DiffItemAdapterListener diffItemAdapterListener){
		this.diffItemAdapterListener=diffItemAdapterListener;
	}
	
	public interface DiffItemAdapterListener{
		public void convertViewPosition(int position);
	}
}
