/*
 * Shows a pond's members in rows built from pond_people_list_items_layout. The views are looked up
 * once per inflated row into a PondPeopleItemViewHolder that is kept in the view tag. Each bind
 * fills the avatar, gender icon, nickname, birth tag and info. It then shows either the owner
 * label or the member's own tag, never both. The count and item lookups pass straight through to
 * BaseListAdapter.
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

	public PondPeopleItemAdapter(Activity context) {
		super(context);
		mActivity = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Returns the same value as getCount and is kept as a separate public method.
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
		// True exactly when the base list reports no items.
		return getCount() == 0;
	}

	/**
	 * Fills the given holder's fields from the newly inflated view and returns that view. The
	 * caller stores the holder as its tag.
	 */
	private View getPondPeopleItemView(PondPeopleItemViewHolder model) {
		View view = mLayoutInflater.inflate(
                R.layout.pond_people_list_items_layout, null);
		model.pic = (ImageView) view.findViewById(R.id.iv_pic);
		model.sexMen = (ImageView) view.findViewById(R.id.iv_sex_men);
		model.sexWomen = (ImageView) view.findViewById(R.id.iv_sex_women);
		model.nick = (TextView) view.findViewById(R.id.tv_nick);
		model.birthTag = (TextView) view.findViewById(R.id.tv_birth_tag);
		model.info = (TextView) view.findViewById(R.id.tv_info);
		model.userMaster = (TextView) view.findViewById(R.id.tv_user_master);
		model.userTag = (TextView) view.findViewById(R.id.tv_user_tag);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PondPeopleItem item = getItem(position);
		PondPeopleItemViewHolder model = null;
		if (convertView == null) {
			model = new PondPeopleItemViewHolder();
			convertView = getPondPeopleItemView(model);
			convertView.setTag(model);
		} else {
			model = (PondPeopleItemViewHolder) convertView.getTag();
		}

		// The cast requires iv_pic in the layout to be a FishAvatarImageView. Any other ImageView
		// would throw ClassCastException here.
		final FishAvatarImageView picImageView = (FishAvatarImageView) model.pic;
		picImageView.setUserId(item.getUserId());
		// Gender is matched without case. "m" or "M" shows the male icon, "f" or "F" the female
		// one, and any other value, including null, hides both.
		if ("m".equalsIgnoreCase(item.getGender())) {
			model.sexMen.setVisibility(View.VISIBLE);
			model.sexWomen.setVisibility(View.GONE);

		} else if ("f".equalsIgnoreCase(item.getGender())) {
			model.sexMen.setVisibility(View.GONE);
			model.sexWomen.setVisibility(View.VISIBLE);

		} else {
			model.sexMen.setVisibility(View.GONE);
			model.sexWomen.setVisibility(View.GONE);
		}
		model.nick.setText(item.getUserNick());
		// A null birth tag clears the old text, so a recycled row does not show the previous person's
		// tag.
		if (item.getBirthTag() != null) {
			model.birthTag.setText(item.getBirthTag());

		} else {
			model.birthTag.setText("");
		}
		
		model.info.setText(item.getInfo());
		
		// An admin row shows the "塘主" label and hides the member tag. Every branch sets both
		// views' visibility, so recycled rows never show both.
		if (item.getAdmin()) {
			model.userMaster.setVisibility(View.VISIBLE);
			model.userMaster.setText("塘主");
			model.userTag.setVisibility(View.GONE);
		} else {
			model.userMaster.setVisibility(View.GONE);

			// A tag that is null or blank after trim hides the view.
			if (item.getTag() == null || item.getTag().trim().length() == 0) {
				model.userTag.setVisibility(View.GONE);
			} else {
				model.userTag.setVisibility(View.VISIBLE);
				model.userTag.setText(item.getTag());
			}

		}
		return convertView;
	}

	public static class PondPeopleItemViewHolder {

		public ImageView pic;

		public ImageView sexMen;

		public ImageView sexWomen;

		public TextView nick;

		public TextView birthTag;

		public TextView info;

		public TextView userMaster;

		public TextView userTag;

	}
}
