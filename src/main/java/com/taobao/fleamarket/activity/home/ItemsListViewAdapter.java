/*
 * Backs a list of item rows. It holds ItemInfo records and inflates or reuses list_item_desc rows
 * through a ViewHolder. Each row is filled with the item's text, location, avatar, first comment
 * and comment count, and can slide in with a fade. A click on the avatar opens an
 * ItemsListFragment that searches that seller's items; other clicks go to startFragment on the
 * injected interface. Data comes in through addItemTop (replace) or addItemLast (append), and
 * neither of them calls notifyDataSetChanged (only clearData does), so the caller refreshes the
 * list after adding.
 */
package com.taobao.fleamarket.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.ui.ItemDefaultViewGroup;
import com.taobao.fleamarket.ui.VoiceViewGroup;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.ImageUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ItemsListViewAdapter extends BaseAdapter {
	/**
	 * Duration of the row entry animation, in milliseconds, as passed to Animation.setDuration.
	 */
	protected static final long ANIM_DEFAULT_SPEED = 1000;
	private List<ItemInfo> list = new LinkedList<ItemInfo>();
	private LayoutInflater inflater;
	private ItemsListViewAdapterInterface itemsListViewAdapterInterface;
	/**
	 * Last position bound in getView; the next bind compares against it to tell scroll direction.
	 */
	private int oldPosition = 0;
	private boolean isAnimation = false;//是否开启动画
	/**
	 * Text size of the site view, read once on the first bind before any shrinking. It is shared
	 * by all rows and used as the base size to shrink from or restore.
	 */
	private Float oldSiteViewSize = null;
	
	/**
	 * The inflater is created here only when both the interface and its activity are non-null;
	 * otherwise getView creates it later from the parent's context.
	 */
	public ItemsListViewAdapter(ItemsListViewAdapterInterface itemsListViewAdapterInterface){
		this.itemsListViewAdapterInterface = itemsListViewAdapterInterface;
		if(itemsListViewAdapterInterface != null && itemsListViewAdapterInterface.getActivity() != null){
			inflater = LayoutInflater.from(itemsListViewAdapterInterface.getActivity().getBaseContext());
		}
	}
	
	public ItemsListViewAdapter(ItemsListViewAdapterInterface itemsListViewAdapterInterface,boolean isAnimation){
		this(itemsListViewAdapterInterface);
		this.isAnimation = isAnimation;
	}
	
	public ItemsListViewAdapterInterface getItemsListViewAdapterInterface(){
		return itemsListViewAdapterInterface;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return position >= list.size() ? null : list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * One listener is shared by every row and avatar. Both views carry the ViewHolder as their
	 * tag, so a click reads the holder's current data, which getView overwrites on each bind.
	 */
	View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object o = v.getTag();
			if(o != null && itemsListViewAdapterInterface != null && itemsListViewAdapterInterface.getBaseFragmentActivity() != null){
				ViewHolder viewHolder = (ViewHolder)o;
				// Avatar click: builds a search action keyed by sellerNick, titled with the nick
				// plus "的宝贝", and opens it in the current fragment's group.
				if(v.getId() == R.id.avatar){
					//头像
					ItemsListFragment itemListFragment = new ItemsListFragment(itemsListViewAdapterInterface.getBaseFragmentActivity().currFragment().getGroupName());
					//搜索该用户的
					HomeItemBean.HomeActionDO homeActionDO = new HomeItemBean.HomeActionDO();
					homeActionDO.search = new HashMap<String, String>();
					homeActionDO.search.put("sellerNick", viewHolder.data.userNick);
					homeActionDO.withTitle = viewHolder.data.userNick+"的宝贝";
					itemListFragment.setData(ImageUtil.getAvatar(String.valueOf(viewHolder.data.userId)),homeActionDO);
					itemsListViewAdapterInterface.getBaseFragmentActivity().addFragment(itemListFragment);
				}else{
					//整行
					if(viewHolder.data.favoriteNumber == null){
						viewHolder.data.favoriteNumber = 0;
					}
					// itemAttach here is the item's attachment that getView copied in when it
					// bound this row.
					itemsListViewAdapterInterface.startFragment(viewHolder.data.itemId, viewHolder.data.favoriteNumber, viewHolder.data.itemAttach.isFollow,viewHolder.data.imgUrl);
				}
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemInfo itemInfo = list.get(position);
		ViewHolder viewHolder = null;
		// A recycled view that carries a tag reuses its holder. Otherwise the row is inflated,
		// looked up and wired with listeners once.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// Fallback for when the constructor could not get an activity.
			if(inflater == null){
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.list_item_desc, null);
			viewHolder.viewGroup = (ItemDefaultViewGroup) convertView.findViewById(R.id.item_img_desc);
			viewHolder.commentNum = (TextView)convertView.findViewById(R.id.comment_num);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.item_txt_desc);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.commentAvatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.site = (TextView) convertView.findViewById(R.id.item_site);
			viewHolder.commentTime = (TextView)convertView.findViewById(R.id.comment_time);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.fromWhere = (TextView)convertView.findViewById(R.id.from_where);
			viewHolder.voicecomment = (VoiceViewGroup) convertView.findViewById(R.id.voicecomment);
			viewHolder.replyInfo = (TextView)convertView.findViewById(R.id.replyInfo);
			
			viewHolder.commentLayout = convertView.findViewById(R.id.comment_layout);
			viewHolder.commentDivLine = convertView.findViewById(R.id.comment_div_line);
			// Each holder owns its own animation instance, so recycled rows can animate at the
			// same time.
			viewHolder.translateAnimation = new ListViewAnimation();
			convertView.setTag(viewHolder);
			
			// The avatar needs the holder as its tag too, because the shared listener casts the
			// tag of the clicked view.
			viewHolder.avatar.setTag(viewHolder);
			viewHolder.avatar.setOnClickListener(itemOnClickListener);
			
			convertView.setOnClickListener(itemOnClickListener);
			// A click on the collect icon does nothing. Any other click inside the image group
			// opens the detail only when the item id is non-null.
			viewHolder.viewGroup.setOnClickListener(new ItemDefaultViewGroup.OnClickListener() {
				@Override
				public void onClick(View v, ItemDefaultViewGroup.ItemData data) {
					switch (v.getId()) {
					case R.id.item_collect_icon:
						//收藏
						break;
					default:
						if (data.itemId != null) {
							if(data.favoriteNumber == null){
								data.favoriteNumber = 0;
							}
							itemsListViewAdapterInterface.startFragment(data.itemId, data.favoriteNumber, data.itemAttach.isFollow, data.imgUrl);
						}
						break;
					}
				}
			});
			// ItemData is an inner class of ItemDefaultViewGroup, so it is created through that
			// instance. One is made per holder and overwritten on every bind.
			viewHolder.data = viewHolder.viewGroup.new ItemData();
		}
		viewHolder.position = position;
		// The fixed suffix is appended to picUrl to form the image URL.
		viewHolder.data.imgUrl = itemInfo.picUrl+"_400x400.jpg";
		viewHolder.data.voiceDataSourceUrl = itemInfo.voiceUrl;
		viewHolder.data.voiceTime = itemInfo.voiceTime;
		viewHolder.data.favoriteNumber = itemInfo.collectNum;
		viewHolder.data.commentNum = itemInfo.commentNum;
		viewHolder.data.oldPrice = itemInfo.originalPrice;//原价
		viewHolder.data.price = itemInfo.price;
		viewHolder.data.userId = itemInfo.userId;
		viewHolder.data.userNick = itemInfo.userNick;
		viewHolder.data.itemId = itemInfo.id;
		
		viewHolder.title.setText(itemInfo.title);
		viewHolder.desc.setText(itemInfo.description);
		
		// Joins province, city and area with spaces, turning nulls into empty text and dropping a
		// city equal to its province. For example, province "北京", city "北京" and area "朝阳区" give
		// "北京  朝阳区" (7 characters).
		String site = (itemInfo.province != null ? itemInfo.province : "") + " " + 
				((itemInfo.city != null && !itemInfo.city.equals(itemInfo.province)) ? itemInfo.city : "") + " " + (itemInfo.getArea() != null ? itemInfo.getArea() : "");
		
		if(oldSiteViewSize == null){
			oldSiteViewSize = viewHolder.site.getPaint().getTextSize();
		}
		if (site != null) {
			// Text longer than 11 characters is drawn at 4/5 of the base size, so 40px becomes
			// 32px. The else branch restores the base size, because recycled rows keep the paint
			// size of their last bind.
			if (site.length() > 11) {
				viewHolder.site.getPaint().setTextSize(oldSiteViewSize*4/5);
			} else {
				viewHolder.site.getPaint().setTextSize(oldSiteViewSize);
			}
		}
		viewHolder.site.setText(site);

		

		viewHolder.userName.setText(itemInfo.userNick);
		viewHolder.fromWhere.setText(itemInfo.detailFrom);
	    viewHolder.time.setText(DateUtil.dateDepict(itemsListViewAdapterInterface.getActivity(), itemInfo.firstModified));

		ImageUtil.loadAvatar(itemInfo.userId, viewHolder.avatar);
		viewHolder.data.itemAttach = itemInfo.itemAttach;
		viewHolder.data.firstComment = itemInfo.firstComment;
		// When a first comment exists, the comment block shows its author's avatar, name and time.
		if (viewHolder.data.firstComment != null) {
			viewHolder.commentLayout.setVisibility(View.VISIBLE);
			ImageUtil.loadAvatar(itemInfo.firstComment.reporterId, viewHolder.commentAvatar);
			viewHolder.name.setText(itemInfo.firstComment.reporterNick);

			viewHolder.commentTime.setText(DateUtil.dateDepict(itemsListViewAdapterInterface.getActivity(), itemInfo.firstComment.reportTime));
			
			viewHolder.commentTime.setText(DateUtil.dateDepict(itemsListViewAdapterInterface.getActivity(), itemInfo.firstComment.reportTime));
			boolean isTextComment = false;
			// A comment counts as text when it has no voice URL.
			if (itemInfo.firstComment.voiceUrl == null) {
				isTextComment = true;
			}
			if (isTextComment) {
				// Content that splits on ":" into exactly two parts is treated as a reply. The
				// part before "(" in the first piece, with "@" replaced by a space, goes into
				// replyInfo. For example, "@bob(x):hi" gives replyInfo " bob" and content "hi".
				// Content with no colon, or with more than one, is shown whole.
				String[] commenttmps = itemInfo.firstComment.content.split(":");
				String commentcontent;
				if (commenttmps.length == 2) {
					commentcontent = commenttmps[1];
					String commentreply = commenttmps[0];
					viewHolder.replyInfo.setVisibility(View.VISIBLE);
					viewHolder.replyInfo.setText(commentreply.split("\\(")[0].replace("@", " "));
				} else {
					commentcontent = viewHolder.data.firstComment.content;
					viewHolder.replyInfo.setVisibility(View.INVISIBLE);
				}
				// Html.fromHtml renders the nick in bold, followed by the comment text.
				viewHolder.name.setText(Html.fromHtml("<strong>" + itemInfo.firstComment.reporterNick + ": </strong>" + commentcontent));
				viewHolder.voicecomment.setVisibility(View.GONE);
			} else {
				// A voice comment shows only the bold nick; the voice view gets the URL and
				// duration.
				viewHolder.name.setText(Html.fromHtml("<strong>" + itemInfo.firstComment.reporterNick + "</strong>"));
				viewHolder.replyInfo.setVisibility(View.INVISIBLE);
				viewHolder.voicecomment.setVoiceDataSource(viewHolder.data.firstComment.voiceUrl, viewHolder.data.firstComment.voiceTime);
				viewHolder.voicecomment.setVisibility(View.VISIBLE);
			}
		}else{
			// With no first comment, both the comment block and its divider are hidden.
			viewHolder.commentLayout.setVisibility(View.GONE);
			viewHolder.commentDivLine.setVisibility(View.GONE);
		}
		// The divider and the "查看全部N条" link appear only when there is more than one comment, which
		// overrides the divider state set above. A count of 3 gives "查看全部3条".
		if(itemInfo.commentNum != null && itemInfo.commentNum > 1){
			viewHolder.commentDivLine.setVisibility(View.VISIBLE);
			viewHolder.commentNum.setVisibility(View.VISIBLE);
			viewHolder.commentNum.setText("查看全部" + itemInfo.commentNum + "条");
		}else{
			viewHolder.commentDivLine.setVisibility(View.GONE);
			viewHolder.commentNum.setVisibility(View.GONE);
		}
		
		// Pushes the filled data into the image group only after every field is set.
		viewHolder.viewGroup.setData(viewHolder.data);
		if(isAnimation){
			// When scrolling down and the row is not one of the last two, it slides up from half
			// its height below. Otherwise, rows 3 through size-4 slide down from half their height
			// above. For example, with size 20 and old position 5, position 6 starts at +h/2 and
			// position 4 at -h/2. A freshly inflated row has height 0, so it only fades.
			if(position > oldPosition && position < list.size() - 2){
				animation(viewHolder.translateAnimation, convertView, convertView.getHeight()/2, 0);
			}else if(position > 2 && position < list.size() - 3){
				animation(viewHolder.translateAnimation, convertView, -convertView.getHeight()/2, 0);
			}
		}
		// Recorded for the direction check on the next bind.
		oldPosition = position;
		return convertView;
	}
	
	/**
	 * Sets the offsets and duration on the row's own animation, then starts it on the row.
	 */
	private void animation(ListViewAnimation animation,View v,int formY,int toY){
		animation.setAnimation(formY, toY);
		animation.setDuration(ANIM_DEFAULT_SPEED);
		v.startAnimation(animation);
	}
	
	/**
	 * Caches a row's child views and its ItemData. The holder is stored as the tag of both the row
	 * and the avatar.
	 */
	public class ViewHolder {
		VoiceViewGroup voicecomment;
		public ItemDefaultViewGroup.ItemData getData() {
			return data;
		}

		public ItemDefaultViewGroup getViewGroup() {
			return viewGroup;
		}

		ItemDefaultViewGroup viewGroup;
		ItemDefaultViewGroup.ItemData data;
		TextView commentNum;
		TextView title;
		TextView desc;
		TextView name;
		TextView site;
		TextView commentTime;
		TextView time;
		TextView replyInfo;
		TextView userName;
		TextView fromWhere;
		ImageView avatar;
		ImageView commentAvatar;
		int position;
		ListViewAnimation translateAnimation;
		View commentLayout;
		View commentDivLine;

	}
	
	/**
	 * Appends; a null or empty list is ignored.
	 */
	public void addItemLast(List<ItemInfo> mList) {
		if(mList == null || mList.size() <= 0){
			return;
		}
		addData(mList);
	}

	/**
	 * Replaces the contents. A null list is ignored, but an empty list still clears.
	 */
	public void addItemTop(List<ItemInfo> mList) {
		if(mList == null){
			return;
		}
		list.clear();
		addData(mList);
	}

	/**
	 * Clears the list and notifies it.
	 */
	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
	}
	
	private synchronized void addData(List<ItemInfo> mList) {
		list.addAll(mList);
	}
	
	/**
	 * Callbacks the adapter uses for navigation and context.
	 */
	public static interface ItemsListViewAdapterInterface {
		public void startActivity(Intent intent);
		public void startFragment(String id,Integer likeNum,boolean flag,String imgUrl);
		public Activity getActivity();
		public BaseFragmentActivity getBaseFragmentActivity();
	}
	
	/**
	 * Routes the adapter's callbacks to a BaseFragmentActivity.
	 */
	public static class BaseFragmentItemsListViewAdapterInterface implements ItemsListViewAdapterInterface {
		private BaseFragmentActivity baseFragmentActivity;
		/**
		 * One detail fragment, created lazily and reused for every item opened through this
		 * object.
		 */
		private ItemDetailFragment mItemDetailFragment;
		private BaseFragmentItemsListViewAdapterInterface(){}
		public BaseFragmentItemsListViewAdapterInterface(BaseFragmentActivity baseFragmentActivity){
			this.baseFragmentActivity = baseFragmentActivity;
		}
		
		@Override
		public void startActivity(Intent intent) {
			baseFragmentActivity.startActivity(intent);
		}
		
		@Override
		public void startFragment(String id,Integer likeNum,boolean flag,String imgUrl) {
			if(likeNum == null){
				likeNum = 0;
			}
			if(mItemDetailFragment == null){
				mItemDetailFragment = new ItemDetailFragment(baseFragmentActivity.currFragment().getGroupName());
			}
			// The group name is refreshed on each call, since the current fragment may differ from
			// the one seen when this fragment was created.
			mItemDetailFragment.setGroupName(baseFragmentActivity.currFragment().getGroupName());
			mItemDetailFragment.setItemId(id);
			mItemDetailFragment.setLikeNum(likeNum);
			mItemDetailFragment.setFollow(flag);
			mItemDetailFragment.setItemUrl(imgUrl);
			baseFragmentActivity.addFragment(mItemDetailFragment);
		}
		
		@Override
		public Activity getActivity() {
			return baseFragmentActivity.mActivity;
		}
		
		@Override
		public BaseFragmentActivity getBaseFragmentActivity() {
			return baseFragmentActivity;
		}
		
	}
	
	/**
	 * Moves a view vertically while fading it in from alpha 0 to 1.
	 */
	public class ListViewAnimation extends Animation {
        private float mFromYDelta;
        private float mToYDelta;
        
        private int mFromYType = ABSOLUTE;
        private int mToYType = ABSOLUTE;
        
        private float mFromYValue = 0;
        private float mToYValue = 0;

        /**
         * Stores raw pixel offsets; initialize resolves them into the deltas used while drawing.
         */
        public void setAnimation(float fromYDelta, float toYDelta) {
            mFromYValue = fromYDelta;
            mToYValue = toYDelta;
            mFromYType = ABSOLUTE;
            mToYType = ABSOLUTE;
        }

        
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the deltas. For example, going from 100 to 0, dy is 75
            // at time 0.25.
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            
            t.getMatrix().setTranslate(0, dy);
            t.setAlpha(interpolatedTime);//透明度
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // resolveSize with ABSOLUTE returns the stored value unchanged.
            mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
            mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
        }
    }
	
}
