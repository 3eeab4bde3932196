/*
 * Binds a list of ItemInfo records to small-picture result rows and opens an item-detail fragment
 * when a row is tapped. getView reuses recycled rows through a ViewHolder tag, copies the item's
 * id, collect count, picture URL and attach data into the holder, then fills the image, title,
 * counts, prices, time and place. The click handler reads those holder fields, so a tap opens
 * whichever item was last bound to that row. One ItemDetailFragment is created on the first tap
 * and reused afterwards. addItemLast appends, addItemTop replaces, and only clearData notifies
 * observers.
 */
package com.taobao.fleamarket.activity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.bean.ItemAttach;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class SearchSmallPicListAdapter extends BaseAdapter {
	private BaseFragmentActivity mActivity;

	private LayoutInflater inflater;

	private List<ItemInfo> list = new LinkedList<ItemInfo>();
	/**
	 * This token in the price format strings is replaced by the formatted number.
	 */
	private static final String PRICE_FLAG = "{0}";
	private String priceTxt;
	private String oldPriceTxt;

	private ItemDetailFragment mItemDetailFragment;

	public SearchSmallPicListAdapter(BaseFragmentActivity activity) {
		mActivity = activity;
		// The activity must be non-null: it is dereferenced here and again for both price strings.
		inflater = LayoutInflater.from(activity);

		priceTxt = activity.getString(R.string.itv_price);
		oldPriceTxt = activity.getString(R.string.itv_old_price);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);

	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ItemInfo itemInfo = list.get(position);
		ViewHolder viewHolder;

		// A recycled view that has no tag is treated like a missing one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_small_listitem, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_number);
			viewHolder.love = (TextView) convertView.findViewById(R.id.love_number);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.place = (TextView) convertView.findViewById(R.id.place);

			viewHolder.price = (TextView) convertView.findViewById(R.id.new_price);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
			convertView.setTag(viewHolder);

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The item is read from the view's tag rather than from the captured itemInfo,
					// because the view and its holder are rebound to other items as rows are
					// recycled.
					Object o = view.getTag();
					if(o != null) {
						ViewHolder viewHolder = (ViewHolder)o;
						// The fragment is created once; later taps reuse the same instance, so the
						// setters below overwrite what the previous tap set.
						if(mItemDetailFragment == null) {
						mItemDetailFragment = new ItemDetailFragment(
								mActivity.currFragment().getGroupName());
						}
						
						mItemDetailFragment.setGroupName(mActivity.currFragment().getGroupName());
						mItemDetailFragment.setItemId(viewHolder.id);
						mItemDetailFragment.setLikeNum(viewHolder.collectNum);
						mItemDetailFragment.setFollow(viewHolder.itemAttach.isFollow);
						mItemDetailFragment.setItemUrl(viewHolder.picUrl);
						mActivity.addFragment(mItemDetailFragment);
					}
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These item fields are copied to the holder for the click handler to read.
		viewHolder.id = itemInfo.id;
		viewHolder.collectNum = itemInfo.collectNum;
		viewHolder.picUrl = itemInfo.picUrl;
		viewHolder.itemAttach = itemInfo.itemAttach;

		// A 90x90 variant is requested by appending a suffix to the picture URL, so "x.jpg"
		// becomes "x.jpg_90x90.jpg".
		ImageUtil.loadImage(itemInfo.picUrl + "_90x90.jpg", viewHolder.image);
		viewHolder.title.setText(itemInfo.title);
		// A null comment or collect count shows as empty text rather than "0".
		if (itemInfo.commentNum != null) {
			viewHolder.comment.setText(itemInfo.commentNum.toString());
		} else {
			viewHolder.comment.setText("");
		}
		if (itemInfo.collectNum != null) {
			viewHolder.love.setText(itemInfo.collectNum.toString());
		} else {
			viewHolder.love.setText("");
		}

		String tmpInfo;

		// originalPrice is unboxed here, so it must be non-null. A value of 0 hides the old-price
		// view; any other value is formatted into oldPriceTxt at the placeholder.
		if (itemInfo.originalPrice.doubleValue() == 0) {
			viewHolder.oldPrice.setVisibility(View.GONE);
		} else {
			viewHolder.oldPrice.setVisibility(View.VISIBLE);
			tmpInfo = oldPriceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(itemInfo.originalPrice));
			viewHolder.oldPrice.setText(tmpInfo);
		}

        
        
        // Only prices strictly above 99999.99 get size 11, so 123456.00 is drawn at 11 while
        // 99999.99 stays at 15.
        if(itemInfo.price > 99999.99) {
        	viewHolder.price.setTextSize(11.0f);
        } else {
        	viewHolder.price.setTextSize(15.0f);
        }
      		
        viewHolder.price.setText(priceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(itemInfo.price)));


		viewHolder.time.setText(DateUtil.dateDepict(mActivity, itemInfo.firstModified));

		// When an area is present, the place reads as city, a space, then area; otherwise it shows
		// the city alone.
		if (itemInfo.getArea() != null) {
			viewHolder.place.setText(itemInfo.city + " " + itemInfo.getArea());
		} else {
			viewHolder.place.setText(itemInfo.city);
		}
		return convertView;

	}

	public void addItemLast(List<ItemInfo> mList) {
		// A null or empty list is ignored.
		if (mList != null && mList.size() > 0) {
			addData(mList);
		}
	}

	public void addItemTop(List<ItemInfo> mList) {
		// A non-null list replaces the contents, and an empty list simply clears them; a null list
		// leaves them untouched. Neither add method notifies observers.
		if (mList != null) {
			list.clear();
			addData(mList);
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * This is the common append step for addItemLast and addItemTop.
	 */
	private synchronized void addData(List<ItemInfo> mList) {
		list.addAll(mList);
	}

	/**
	 * Holds the row's views plus the item data that the click handler needs when it opens the
	 * detail fragment.
	 */
	public class ViewHolder {
		TextView comment;
		TextView love;
		TextView time;
		TextView title;
		TextView price;
		TextView oldPrice;
		TextView place;
		ImageView image;
		String id;
		Integer collectNum;
		Integer commentNum;
		String picUrl;
		ItemAttach itemAttach = new ItemAttach();
	}

}
