/*
 * Binds a list of PondPeopleItem entries to rows that show an avatar, a gender icon, a nickname, a
 * birth tag, info text and either an admin label or a user tag. getView inflates a row through
 * getPondPeopleItemView only when the list offers no recycled view. It keeps the found child views
 * in a ViewTag stored as the row's tag, and later binds read that tag back. Every bind resets each
 * changing view, so a recycled row never keeps state from its previous item.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ponds.model.PondPeopleItem;

public class PondPeopleItemAdapter extends BaseListAdapter<PondPeopleItem> {
	
	private Activity mActivity;

	public PondPeopleItemAdapter(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Returns the same value as getCount, taken from the base class count.
	 */
	public int getItemCount() {
		return super.getCount();
	}

	@Override
	public PondPeopleItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public boolean isEmpty() {
		return (getCount() == 0);
	}

	private View getPondPeopleItemView(ViewTag viewTag) {
		// The row is inflated with a null parent. Every id looked up here must exist in the row
		// layout, or that field stays null and binding fails.
		View convertView = mLayoutInflater.inflate(R.layout.pond_people_list_items_layout, null);
		viewTag.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
		viewTag.ivSexMen = (ImageView) convertView.findViewById(R.id.iv_sex_men);
		viewTag.ivSexWomen = (ImageView) convertView.findViewById(R.id.iv_sex_women);
		viewTag.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
		viewTag.tvBirthTag = (TextView) convertView.findViewById(R.id.tv_birth_tag);
		viewTag.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
		viewTag.tvUserMaster = (TextView) convertView.findViewById(R.id.tv_user_master);
		viewTag.tvUserTag = (TextView) convertView.findViewById(R.id.tv_user_tag);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PondPeopleItem peopleItem = getItem(position);
		ViewTag viewTag;
		if (convertView == null) {
			viewTag = new ViewTag();
			convertView = getPondPeopleItemView(viewTag);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		((FishAvatarImageView) viewTag.ivPic).setUserId(peopleItem.getUserId());
		// Gender is matched ignoring case: "M" or "m" shows the male icon and "F" or "f" the
		// female one. Any other value, including null, hides both.
		if("m".equalsIgnoreCase(peopleItem.getGender())){
			viewTag.ivSexMen.setVisibility(View.VISIBLE);
			viewTag.ivSexWomen.setVisibility(View.GONE);
		}else if("f".equalsIgnoreCase(peopleItem.getGender())){
			viewTag.ivSexMen.setVisibility(View.GONE);
			viewTag.ivSexWomen.setVisibility(View.VISIBLE);
		} else {
			viewTag.ivSexMen.setVisibility(View.GONE);
			viewTag.ivSexWomen.setVisibility(View.GONE);
		}
		viewTag.tvNick.setText(peopleItem.getUserNick());
		// A null birth tag is written as an empty string, so a recycled row does not keep the
		// previous item's text.
		if(peopleItem.getBirthTag()!=null){
			viewTag.tvBirthTag.setText(peopleItem.getBirthTag());
		}else{
			viewTag.tvBirthTag.setText("");
		}
		viewTag.tvInfo.setText(peopleItem.getInfo());
		// Admins get the fixed label and never the user tag, and other users never show the label.
		if(peopleItem.getAdmin()){
			viewTag.tvUserMaster.setVisibility(View.VISIBLE);
			viewTag.tvUserMaster.setText("塘主");
			viewTag.tvUserTag.setVisibility(View.GONE);
		}else{
			viewTag.tvUserMaster.setVisibility(View.GONE);
			// A null, blank or all-whitespace tag hides the tag view.
			if(peopleItem.getTag()==null || peopleItem.getTag().trim().length()==0){
				viewTag.tvUserTag.setVisibility(View.GONE);
			}else{
				viewTag.tvUserTag.setVisibility(View.VISIBLE);
				viewTag.tvUserTag.setText(peopleItem.getTag());
			}
		}

		return convertView;

	}

	/**
	 * Holds the row's child views after one lookup, so recycled rows skip findViewById.
	 */
	public static class ViewTag {
		public ImageView ivPic;
		public ImageView ivSexMen;
		public ImageView ivSexWomen;
		public TextView tvNick;
		public TextView tvBirthTag;
		public TextView tvInfo;
		public TextView tvUserMaster;
		public TextView tvUserTag;
	}

}
