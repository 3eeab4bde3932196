/*
 * A tappable row that inflates its layout into itself and binds the annotated child views through
 * XUtil.inject. It then shows the icon URL and content of an InfoItemDO. update must run before a
 * tap can do anything, because update both stores the item and registers this view as its own
 * click listener. A tap passes that stored item to the OnGotoListener, if one is set.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.ponds.DataManager.InfoItemDO;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class InfoItemView extends LinearLayout implements View.OnClickListener {
	@XView(R.id.divider_item_pond_billboard)
	protected View mDivider;
	@XView(R.id.title_item_pond_billboard)
	protected TextView mTitle;
	@XView(R.id.icon_item_pond_billboard)
	protected FishNetworkImageView mIcon;

	/**
	 * Set only by update and null until then; onClick passes it on as it is.
	 */
	private InfoItemDO mInfoItemDO;
	private OnGotoListener mOnGotoListener;

	public InfoItemView(Context context) {
		this(context, null);
	}

	public InfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_pond_billboard,
				this);
		// Must come after inflate so that the annotated ids are found among the inflated children.
		XUtil.inject(this, this);
	}

	public void update(InfoItemDO infoItemDO) {
		mInfoItemDO = infoItemDO;
		mIcon.setImageUrl(mInfoItemDO.getIconUrl(), ImageSize.JPG_DIP_100);
		mTitle.setText(mInfoItemDO.getContent());
		setOnClickListener(this);
	}
	
	/**
	 * PondInfoBoard calls this for the last row so that no divider trails the list.
	 */
	public void hideDivider() {
		mDivider.setVisibility(View.GONE);
	}

	public interface OnGotoListener {
		public void onGotoItemDetail(InfoItemDO infoItemDO);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap is ignored.
		if (mOnGotoListener != null) {
			mOnGotoListener.onGotoItemDetail(mInfoItemDO);
		}
	}

	public OnGotoListener getOnGotoListener() {
		return mOnGotoListener;
	}

	public void setOnGotoListener(OnGotoListener onGotoListener) {
		mOnGotoListener = onGotoListener;
	}

}
