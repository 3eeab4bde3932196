/*
 * Shows a grid of followed users, one avatar and nickname per entry, and opens that user's profile
 * when an entry is tapped. setData only stores the bean. fillViewData checks the inherited mData
 * and then calls fillView, which reads only the stored bean. fillView recycles the grid's current
 * children through childViewlist and passes each one, or a null slot to inflate, to CreateItemView
 * for binding.
 */
package com.taobao.fleamarket.card.view.card1019;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CardView1019 extends IViewGroup<CardBean1019> {
	private static final String TAG = CardView1019.class.getSimpleName();

	private CardBean1019 mCardBean;

	private GridLayout group;

	/**
	 * Pool of detached item views waiting to be rebound; it is never cleared, so views not used by
	 * one fill stay here for the next one.
	 */
	private List<View> childViewlist = new ArrayList<View>();

	public CardView1019(Context context) {
		super(context);
	}

	public CardView1019(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1019(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreateView() {
	}

	@Override
	protected void fillViewData() {
		if (mData != null) {
			fillView();
		}
	}

	@Override
	public void setData(CardBean1019 data) {
		mCardBean = data;
	}

	@Override
	public void fillView() {

		// A null bean or an empty follows list returns early and leaves the grid's current
		// children untouched.
		if ((mCardBean == null) || (mCardBean.follows == null) || mCardBean.follows.size() <= 0) {
			return;
		}
		try {
			initView();
			// Collect the existing children so they can be reused as item views
			for (int i = 0; i < group.getChildCount(); ++i) {
				childViewlist.add(group.getChildAt(i));
			}
			// Children are detached before reuse, because a view that still has a parent cannot be
			// added to the grid again.
			group.removeAllViews();
			for (int i = 0, count = mCardBean.follows.size(); i < count; i++) {
				View imageView = null;
				CardBean1019.FollowDO followDO = mCardBean.follows.get(i);
				// Views are taken from the front, so the old order is kept: with 3 pooled views
				// and 5 follows, items 0 to 2 reuse them and items 3 and 4 are inflated.
				if (childViewlist.size() > 0) {
					imageView = childViewlist.get(0);
					childViewlist.remove(0);
				}
				View itemView = CreateItemView(imageView, followDO.userNick, followDO.userId);
				group.addView(itemView);
			}
		} catch (Exception e) {
			// Any failure is only logged, so the grid may keep just the items added before it.
			Log.e(TAG, "error" + e.toString());
		}
	}

	private View CreateItemView(View itemView, final String userNick, final Long userId) {
		if (itemView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(R.layout.card_1019_type_item, null);
		}
		FishAvatarImageView headImage = (FishAvatarImageView) itemView.findViewById(R.id.headImage);
		// String concatenation turns a null userId into the text "null" instead of throwing.
		headImage.setUserId(userId + "");
		TextView textview = (TextView) itemView.findViewById(R.id.userNick);
		textview.setText(userNick);

		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Archive卡片点击
				ArchiveTracker.trackClick(getContext(), "News1019", new String[] { "user_id=" + String.valueOf(userId) });
				Intent intent = UserInfoActivity.buildIntentWithId(getContext(), userNick, userId + "");
				getContext().startActivity(intent);
			}
		});
		return itemView;
	}

	private void initView() {
		if (group == null) {
			group = (GridLayout) findViewById(R.id.follows);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
