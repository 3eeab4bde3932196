/*
 * Shows city categories as swipeable pages of up to eight tiles each, four across and two down.
 * setData copies the list into the pager's own list. The inner adapter reads that list to count
 * pages and to build each page's tiles. Tapping a tile reads the category stored as its tag, logs
 * a click event and opens search results for that category and the current city. The adapter is
 * created and attached in the constructor, so setData can be called right after construction.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.activity.mycity.model.MyCityCategory;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

public class MyCityCategoryViewPager extends ViewPager {

	private CategoryViewPagerAdapter mCategoryViewPagerAdapter;
	/**
	 * Backing list owned by the pager and read directly by the adapter; setData replaces its
	 * contents rather than keeping the caller's list.
	 */
	private List<MyCityCategory> mCategoryBeanItemsList = new ArrayList<MyCityCategory>();
	/**
	 * One parameter object shared by every tile click; each click overwrites its category, city,
	 * name and source fields before starting the search.
	 */
	private SearchRequestParameter mSearchRequestParameter = new SearchRequestParameter();
	private RequireCity mRequireCity = RequireCity.getInstance();
	public MyCityCategoryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView( context);
	}
	
	public MyCityCategoryViewPager(Context context) {
		this(context,null);
	}
	
	private void initView(Context context){
	   mCategoryViewPagerAdapter = new CategoryViewPagerAdapter(context);
	   setAdapter(mCategoryViewPagerAdapter);
	}
	
	/**
	 * A null or empty argument leaves the previous categories in place, but the adapter is still
	 * notified and the pager still jumps back to the first page.
	 */
	public void setData(List<MyCityCategory> categoryBeanItemsList){
		if (categoryBeanItemsList != null && categoryBeanItemsList.size() > 0){
		   mCategoryBeanItemsList.clear();
		   mCategoryBeanItemsList.addAll(categoryBeanItemsList);
		}
		mCategoryViewPagerAdapter.notifyDataSetChanged();
		setCurrentItem(0);
	}
	
	public class CategoryViewPagerAdapter extends PagerAdapter{

		private Context mContext;
		public CategoryViewPagerAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			// Ceiling division by eight: 0 items give 0 pages, 8 give 1, 9 give 2 and 16 give 2.
			return mCategoryBeanItemsList.size() == 0 ? 0 : ((mCategoryBeanItemsList.size()-1) / COUNT_PER_PAGE) + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout itemsContainer = new RelativeLayout(mContext);
			ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			itemsContainer.setLayoutParams(vl);
			// Only the last page can be partial. With 10 items, page 1 gives (1+1)*8 = 16 > 10, so
			// it shows 10 % 8 = 2 tiles. With 16 items the check 16 > 16 fails and the last page
			// keeps all 8.
			int realCount = COUNT_PER_PAGE;
			if ((position+1)*COUNT_PER_PAGE>mCategoryBeanItemsList.size()){
				realCount = mCategoryBeanItemsList.size()%COUNT_PER_PAGE;
			}
			for(int i = 0;i<realCount;i++){
				LinearLayout categoryItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.city_category_item, itemsContainer,false);
				RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams)categoryItem.getLayoutParams();
				// Each tile is a quarter of the screen width, so i % 4 picks the column and i / 4
				// the row, with each row 81dp high; tile 5 lands in column 1 of row 1.
				itemLayoutParams.width = (int)DensityUtil.getScreenWidth(getContext())/4;
				int margin_left = (i%4)*(itemLayoutParams.width);
				int margin_top = (i/4)*DensityUtil.dip2px(mContext,81);
			    itemLayoutParams.setMargins(margin_left, margin_top, 0,0);
				// Tile i of page p maps to list index p*8+i, and the same category is set as the
				// tag that the click listener reads back.
				fillData(categoryItem, mCategoryBeanItemsList.get(position*COUNT_PER_PAGE+i));
				itemsContainer.addView(categoryItem);
				categoryItem.setTag(mCategoryBeanItemsList.get(position*COUNT_PER_PAGE+i));
				categoryItem.setOnClickListener(mCategoryListener);
			}
			container.addView(itemsContainer);
			return itemsContainer;
		}
		
		private void fillData(LinearLayout categoryItemView, MyCityCategory categoryBeanItem){
			TextView name = (TextView)categoryItemView.findViewById(R.id.category_name);
			name.setText(categoryBeanItem.getCategoryTitle());
			FishNetworkImageView imageView = (FishNetworkImageView)categoryItemView.findViewById(R.id.category_item_image);
			imageView.setImageUrl(categoryBeanItem.getPicUrl(), ImageSize.JPG_DIP_100);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		public static final int COUNT_PER_PAGE = 8;
	}

	private OnClickListener mCategoryListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The click event is logged before the link is parsed, so it is recorded even when the
			// link is not a number.
			if (v.getTag() != null && v.getTag() instanceof MyCityCategory) {
				TBS.Adv.ctrlClicked(CT.Button, "Cat","category_id=" + ((MyCityCategory) v.getTag()).getCategoryLink(),"city=" + mRequireCity.getCurrentCity());
				MyCityCategory categoryItem = (MyCityCategory) v.getTag();
				// If the category link does not parse as a long, the exception is swallowed and no
				// search screen opens.
				try {
					mSearchRequestParameter.categoryId = Long.valueOf(categoryItem.getCategoryLink());
					// The parent category is set to the same id as the category itself.
					mSearchRequestParameter.parentCategoryId = mSearchRequestParameter.categoryId;
					mSearchRequestParameter.city = mRequireCity.getCurrentCity();
					mSearchRequestParameter.categoryName = categoryItem.getCategoryTitle();
					mSearchRequestParameter.mType.mFrom = SearchType.from.fromCityCategory;
					SearchResultActivity.startResultActivity(getContext(), mSearchRequestParameter);
				} catch (Exception e) {
				}
			}
	}
	};
	
}
