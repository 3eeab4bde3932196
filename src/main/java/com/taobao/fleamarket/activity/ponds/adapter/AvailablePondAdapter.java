/*
 * Shows pond entries as list rows and reuses each row's views through a ViewTag holder stored as
 * the row's tag. Each row shows the pond's icon, its name, a state line from setJoinReason and a
 * post count that reads "0" when the count is blank. The row whose item id equals selectedPondId
 * shows the selected icon. setSelectedPondId does not redraw anything, so rows already on screen
 * keep their old icon until the list rebinds them.
 */
package com.taobao.fleamarket.activity.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.FishPondsInfoBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class AvailablePondAdapter extends BaseListAdapter<FishPondsInfoBean.Items> {

	private long selectedPondId;

	public long getSelectedPondId() {
		return selectedPondId;
	}

	public void setSelectedPondId(long selectedPondId) {
		this.selectedPondId = selectedPondId;
	}

	public AvailablePondAdapter(Context context) {
		super(context);
	}

	public class ViewTag {
		@XView(R.id.logo)
		FishNetworkImageView mLogo;
		@XView(R.id.name)
		TextView mName;
		@XView(R.id.state)
		TextView mState;
		@XView(R.id.item_count)
		TextView mItemCount;
		@XView(R.id.selected_icon)
		ImageView mSelectedIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag viewTag = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.available_pond_item, null);
			viewTag = new ViewTag();
			XUtil.inject(viewTag, convertView);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		// A recycled row still holds the previous item's contents, so every widget is set again on
		// each call.
		FishPondsInfoBean.Items items = getItem(position);
		viewTag.mLogo.setImageUrl(items.getIconUrl());
		viewTag.mName.setText(items.getPoolName());
		// setJoinReason clears the state text before writing it, so a recycled row never keeps an
		// old reason.
		setJoinReason(items, viewTag);
		viewTag.mItemCount.setText("发布数 " + StringUtil.defaultIfBlank(items.getItemNum(), "0"));
		// Both branches set visibility because a recycled row may still show the icon; getId()
		// must be non-null here.
		if(items.getId().longValue() == selectedPondId){
			//show select icon
			viewTag.mSelectedIcon.setVisibility(View.VISIBLE);
		}else{
			//hide select icon
			viewTag.mSelectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setJoinReason(FishPondsInfoBean.Items items, ViewTag viewTag) {
		// mState is cleared first, so a null item or an empty reason leaves it empty.
		viewTag.mState.setText("");
		if (items == null || StringUtil.isEmpty(items.getJoinPoolReason())) {
			return;
		}
		// The reason must be a decimal integer string, or parseInt throws. Codes other than 2, 3
		// and 5 leave the state text empty.
		int joinPoolReason = Integer.parseInt(items.getJoinPoolReason());
		switch (joinPoolReason) {
			case 2:
				viewTag.mState.setText("附近" + items.getDistanceString());
				break;
			case 3:
				viewTag.mState.setText("管理的鱼塘");
				break;
			case 5:
				viewTag.mState.setText("加入的鱼塘");
				break;
			default:
				break;
		}
	}
}
