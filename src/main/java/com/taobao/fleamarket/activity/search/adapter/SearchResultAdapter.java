/*
 * Feeds a ListView of search results in which each item row shows two ItemInfo entries side by
 * side, with up to four extra single rows mixed in: a pond card, a category strip, a
 * recommendation card and a buy-spread entry. The setters store data in fields and refresh the
 * list through notifyDataSetChanged. getCount, getItemViewType and getRealItemPosition then map a
 * list position either to one of those extra rows or to a pair of entries in mList. When present,
 * the pond row is always position 0 and the category strip follows it, while the recommendation
 * and buy-spread rows sit at the index carried by their own data. Item, pond and buy-spread rows
 * reuse recycled views by checking the view tag, while category and recommendation rows are built
 * fresh each time.
 */
package com.taobao.fleamarket.activity.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.buy.BuyCardSpreadBean;
import com.taobao.fleamarket.activity.jump.IntentRouter;
import com.taobao.fleamarket.activity.search.searchview.ConditionHorizontalList;
import com.taobao.fleamarket.activity.search.searchview.ItemSearchRecommendCard;
import com.taobao.fleamarket.activity.search.searchview.SearchResultItemView;
import com.taobao.fleamarket.activity.search.searchview.SearchResultPondView;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Rows index into this flat list in pairs, so item row r covers mList[2r] and mList[2r+1].
     */
    private List<ItemInfo> mList = new ArrayList<ItemInfo>();//所有的单个商品列表（不分列）

    /**
     * Non-null means a pond row is shown at position 0; mPondSplit and mItemsSplit are the two
     * header texts drawn inside that row.
     */
    private FishPondInfo mPondData;
    private String mPondSplit;
    private String mItemsSplit;
    private IItemSearchService.ThemeData mThemeData;
    private List<IItemSearchService.CategoryData> mCategoryDataList;
    private BuyCardSpreadBean buyCardSpread;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Android requires view types to run from 0 to getViewTypeCount() - 1, so these five values
     * must stay 0..4.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_BUY_SPREAD = 3;
    private static final int TYPE_POND = 4;

    public SearchResultAdapter(Context context, ListView listView) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置鱼塘数据
     */
    public void setPondData(FishPondInfo data, String pondSplitMeg,
                            String itemsSplitMsg) {
        // Replaces only the pond row data, leaving mList untouched; passing null data removes the
        // pond row and shifts every later row up by one.
        mPondData = data;
        mPondSplit = pondSplitMeg;
        mItemsSplit = itemsSplitMsg;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setData(List<ItemInfo> list, FishPondInfo data,
                        String pondSplitMeg, String itemsSplitMsg) {
        // The list is copied into mList, so a null list leaves the adapter with no items; the pond
        // fields are overwritten too, including with nulls.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mPondData = data;
        mPondSplit = pondSplitMeg;
        mItemsSplit = itemsSplitMsg;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setData(List<ItemInfo> data) {
        // This also clears the pond row, since null pond data makes hasPond() false.
        setData(data, null, null, null);
    }

    /**
     * 设置开通买家推广的入口
     */
    public void setBuyCardSpread(BuyCardSpreadBean buyCardSpread) {
        this.buyCardSpread = buyCardSpread;
        notifyDataSetChanged();
    }

    /**
     * 设置运营数据
     */
    public void setOperationData(IItemSearchService.OperationData operationData) {
        // A null argument clears both the category strip and the recommendation row.
        if (null != operationData) {
            mCategoryDataList = operationData.categoryDataList;
            mThemeData = operationData.themeData;
        } else {
            mCategoryDataList = null;
            mThemeData = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addMore(List<ItemInfo> data) {
        // Appends to the end; a null page is ignored and no refresh is sent.
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Item rows are the ceiling of mList.size() / 2. For example, 5 items give 2 + 1 = 3 rows,
        // and adding a pond, a category strip and a recommendation card makes the count 6.
        int listCount = (mList.size() / 2);
        if (mList.size() % 2 == 0) {
            return listCount + getOperationDataCount() + getPondCount();
        } else {
            return listCount + 1 + getOperationDataCount() + getPondCount();
        }
    }

    /**
     * Counts the extra rows other than the pond; each block that is present adds exactly one row.
     */
    private int getOperationDataCount() {
		int operCount = 0;
		if (hasCategory()) {
			operCount++;
		}
		if (hasRecommend()) {
			operCount++;
		}
		if (hasBuySpread()) {
			operCount++;
		}
		return operCount;
    }

    //目前鱼塘最多一个
    private int getPondCount() {
    	
		return hasPond() ? 1 : 0;

    }
	/**
	 * 是否有buyspread
	 */
	public boolean hasBuySpread() {
		return buyCardSpread != null;
	}

    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_ constants, since getItemViewType can return any of them.
        return 5;// 分类、推荐、单个结果和买家开通推广入口和鱼塘
    }

    /**
     * 是否有分类数据
     */
    private boolean hasCategory() {
        // An empty category list counts as absent, so no empty strip row is inserted.
        return mCategoryDataList != null && mCategoryDataList.size() > 0;
    }

    /**
     * 是否有推荐数据
     */
    private boolean hasRecommend() {
        return mThemeData != null;
    }

    /*
    是否有鱼塘
     */
    private boolean hasPond() {
        return mPondData != null;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Checks run in this order and the first match wins: the pond at 0, then the category
        // strip at 1 with a pond or at 0 without, then the recommendation and buy-spread rows at
        // their own index. For example, with a pond, a category list and mThemeData.index 1,
        // position 1 is still the category strip.
        if (hasPond() && position == 0) {
            type = TYPE_POND;
        } else if (hasPond() && hasCategory() && position == 1) { // 有鱼塘时分类显示在鱼塘之后
            type = TYPE_CATEGORY;
        } else if (!hasPond() && position == 0 && hasCategory()) { // 无鱼塘存在情况下
            type = TYPE_CATEGORY;
        } else if (hasRecommend() && position == mThemeData.index) {
            type = TYPE_RECOMMEND;
        } else if (hasBuySpread() && position == buyCardSpread.index) {
            type = TYPE_BUY_SPREAD;
        } else {
            type = TYPE_ITEM;
        }
        return type;

    }

    /**
     * 根据position计算商品行的真实position
     */
    private int getRealItemPosition(int position) {
        // listPosition keeps the unadjusted position so the buy-spread check below compares
        // against the list row, not the value already reduced.
        int listPosition = position;
        // For example, with a pond, a category strip, a recommendation at index 4 and no buy
        // spread, position 5 becomes 4 here, then 3 after the category row and 2 after the pond.
        // getItemInfos turns row 2 into items 4 and 5.
        if (hasRecommend() && position > mThemeData.index) {
            position--;
        }
        // The category strip and the pond always sit above every item row, so they are subtracted
        // without a position check.
        if (hasCategory()) {
            position--;
        }
        if (hasBuySpread() && listPosition > buyCardSpread.index) {
            position--;
        }
        if (hasPond()) {
            position--;
        }

        return position;
    }

    /**
     * 得到该行最多两个itemInfo
     */
    public ItemInfo[] getItemInfos(int position) {
    	// Returns null when the row starts past the end of mList, otherwise one or two items. For
    	// example, with 5 items, real row 2 starts at index 4 and yields a one-element array.
    	ItemInfo[] ret = null;
    	int size = 2;
    	int realPosition =  getRealItemPosition(position);
    	int nowFirstPos = size * realPosition;
		if (nowFirstPos < mList.size()) {
			int left = mList.size() - nowFirstPos;
			if (left > size) {
				left = size;
			}
			ret = new ItemInfo[left];
			for (int i = 0; i < left; i++) {
				ItemInfo itemInfo = getItem(nowFirstPos + i);
				ret[i] = itemInfo;
			}
		}
		return ret;
	}
    
    

    @Override
    public ItemInfo getItem(int position) {
        // position is an index into the flat mList, not a list row; an index outside mList makes
        // ArrayList.get throw.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_CATEGORY:
                // Category and recommendation rows are constructed anew on every call and ignore
                // convertView.
                ConditionHorizontalList conditionHorizontalList = new ConditionHorizontalList(mContext);

                conditionHorizontalList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                conditionHorizontalList.setConditionList(mCategoryDataList);

                convertView = conditionHorizontalList;
                break;
            case TYPE_RECOMMEND:
                ItemSearchRecommendCard itemSearchRecommendCard = new ItemSearchRecommendCard(mContext);
                itemSearchRecommendCard.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                itemSearchRecommendCard.setData(mThemeData);
                convertView = itemSearchRecommendCard;
                break;
            case TYPE_ITEM:
                // A recycled view is kept only if its tag is an ItemInfo[], which marks an item
                // row; views from the other row types carry a different tag and are replaced.
                if (null == convertView || null == convertView.getTag() || !(convertView.getTag() instanceof ItemInfo[])) {
                    LinearLayout itemViewContainer = (LinearLayout) mLayoutInflater.inflate(
                            R.layout.search_result_list_item, null);
                    // Each slot gets half of the screen width minus 14dp. For example, on a 1080px
                    // screen where 14dp converts to 42px, each slot is (1080 - 42) / 2 = 519px
                    // wide.
                    int imageWidth = DisplayUtil.getScreenWidth(mLayoutInflater.getContext());
                    imageWidth = (imageWidth - DisplayUtil.dpToPx(mLayoutInflater.getContext(), 14.0F)) / 2;

                    SearchResultItemView searchResultItemView1 = (SearchResultItemView) itemViewContainer.findViewById(R.id.img_1);
                    searchResultItemView1.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                    SearchResultItemView searchResultItemView2 = (SearchResultItemView) itemViewContainer.findViewById(R.id.img_2);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    searchResultItemView2.setLayoutParams(params2);

                    convertView = itemViewContainer;
                }
                // A freshly inflated view has no tag, so the comparison fails and the row is
                // filled; a recycled row already showing the same items is left as it is.
                ItemInfo[] oldItemInfos = (ItemInfo[]) convertView.getTag();
                ItemInfo[] newItemInfos = getItemInfos(position);
                if (!compareItemInfos(oldItemInfos, newItemInfos)) {
                    convertView.setTag(newItemInfos);
                    feedImageViews(convertView, newItemInfos);
                }
                break;

            case TYPE_BUY_SPREAD:
                convertView = buySpreadView(convertView);
                break;

            case TYPE_POND:
            	convertView = getPondViewWithCatagroy(convertView);
                break;

            default:
                break;
        }

        return convertView;
    }

	//带分类标题的鱼塘view
	private View getPondViewWithCatagroy(View convertView) {
		// Reuses a recycled view only when its tag is a PondViewHolder; otherwise it inflates the
		// pond layout and stores a new holder in the tag.
		PondViewHolder holder = null;
		if (null != convertView && convertView.getTag() instanceof PondViewHolder) {
			holder = (PondViewHolder) convertView.getTag();
		} else {
				holder = new PondViewHolder();
				LinearLayout pondViewContainer = (LinearLayout) mLayoutInflater
						.inflate(
								R.layout.search_result_item_pond_with_category, null);
				holder.pondView = (SearchResultPondView) pondViewContainer.findViewById(R.id.pond_view);
				holder.pondCategoryText = (FishTextView)pondViewContainer.findViewById(R.id.result_category_pond);
				holder.normalCategoryText = (FishTextView)pondViewContainer.findViewById(R.id.result_category_normal);
				convertView = pondViewContainer;
				convertView.setTag(holder);
		}
		holder.pondCategoryText.setText(mPondSplit);
		holder.normalCategoryText.setText(mItemsSplit);
		// Reached only for TYPE_POND, so mPondData is non-null here; a poolDimension of 2 is
		// passed as 1 and any other value as 0.
		SearchResultPondView.PondViewData pondViewData = SearchResultPondView.PondViewData.create(mPondData.id, mPondData.poolName, mPondData.poolDimension==2?1:0, mPondData.iconUrl, mPondData.picUrl, 
				mPondData.itemNum, mPondData.uvSum, mPondData.distanceKm, mPondData);
		holder.pondView.updateView(pondViewData);
		return convertView;
	}
    

    //鱼塘的布局
    public class PondViewHolder {
		public SearchResultPondView pondView;
		public FishTextView pondCategoryText;
		public FishTextView normalCategoryText;
	}

    /**
	 * 买家开通推广入口的view
	 */
	private View buySpreadView(View convertView) {
		
		// A recycled view without a BuySpreadViewHolder tag is dropped by nulling convertView, so
		// the block below inflates a new one.
		BuySpreadViewHolder buySpreadViewHolder = null;
		if (convertView != null && convertView.getTag() instanceof BuySpreadViewHolder) {
			buySpreadViewHolder = (BuySpreadViewHolder) convertView.getTag();
			
		} else {
			convertView = null;
			buySpreadViewHolder = new BuySpreadViewHolder();
		}
		
		if (convertView == null) {
			LinearLayout buySpreadContainer = (LinearLayout) mLayoutInflater.inflate(R.layout.search_result_buy_spread, null);
			buySpreadViewHolder.cardPic = (FishNetworkImageView) buySpreadContainer.findViewById(R.id.card_pic);
			// The handler reads the holder from the clicked view's tag at click time, so it opens
			// the action of whichever card was bound last. It does nothing when that card or its
			// action is null.
			buySpreadContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null && v.getTag() instanceof BuySpreadViewHolder) {
						BuySpreadViewHolder buySpreadViewHolder = (BuySpreadViewHolder) v.getTag();
						if (buySpreadViewHolder.card != null && buySpreadViewHolder.card.action != null) {
							IntentRouter.open(v.getContext(), buySpreadViewHolder.card.action);
							TbsUtil.trackClick(v.getContext(), "Banner");
						}
					}
				}

			});
			convertView = buySpreadContainer;
			convertView.setTag(buySpreadViewHolder);
			
		}
		// The card is stored on the holder on every bind so the click handler sees the current
		// one; with no card the picture is hidden but the row remains.
		buySpreadViewHolder.card = buyCardSpread;
		if (buyCardSpread == null) {
			buySpreadViewHolder.cardPic.setVisibility(View.GONE);
			return convertView;
		}
		 buySpreadViewHolder.cardPic.setVisibility(View.VISIBLE);
		 buySpreadViewHolder.cardPic.setImageUrl(buyCardSpread.cardPic, ImageSize.ORIG_JPS );
        return convertView;
	}

	/**
     * 刷新两个展示商品
     */
    private void feedImageViews(View itemViewContainer, ItemInfo[] itemInfos) {
        // Slots without an item become INVISIBLE rather than GONE, so a lone last item keeps its
        // left-half width; each slot's tag holds its ItemInfo or null.
        SearchResultItemView[] imageViews = {null, null};
        imageViews[0] = (SearchResultItemView) itemViewContainer.findViewById(R.id.img_1);
        imageViews[1] = (SearchResultItemView) itemViewContainer.findViewById(R.id.img_2);

        for (int i = 0; i < imageViews.length; i++) {
            if (itemInfos != null && i < itemInfos.length) {
                ItemInfo itemInfo = itemInfos[i];
                imageViews[i].setVisibility(View.VISIBLE);
                imageViews[i].setItemInfo(itemInfo);
                imageViews[i].setTag(itemInfo);
            }else{
                imageViews[i].setVisibility(View.INVISIBLE);
                imageViews[i].setTag(null);
        	}
        }
    }

    /**
     * 比较两个itemInfo是否相同
     */
    private boolean compareItemInfos(ItemInfo[] oldInfos, ItemInfo[] newInfos) {
        // Null on either side or a change in length counts as different and forces a refill;
        // otherwise entries are compared pairwise with equals.
        if (oldInfos == null || newInfos == null || oldInfos.length != newInfos.length) {
            return false;
        }
        for (int i = 0; i < oldInfos.length; i++) {
            if (!oldInfos[i].equals(newInfos[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stored as the buy-spread row's tag; card is the data last bound to that row.
     */
    public class BuySpreadViewHolder {
        public BuyCardSpreadBean card;
        public FishNetworkImageView cardPic;
    }

}
