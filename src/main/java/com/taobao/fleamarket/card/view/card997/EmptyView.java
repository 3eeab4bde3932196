/*
 * Filler card that pushes its content down with top padding. The padding equals the screen height,
 * less 12dp, less the bottom of the last visible list row. fillViewData calls fillView only once
 * base data is set, and fillView needs the card context's list.
 */
package com.taobao.fleamarket.card.view.card997;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.LogUtil;

public class EmptyView extends IViewGroup<EmptyBean> {

	private EmptyBean data;

	public EmptyView(Context context) {
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	public void setData(EmptyBean ob) {
		data = ob;
	}

	@Override
	public void fillView() {
		if (getCardContext() == null) {
			return;
		}
		
		try {
			ListView listView = getCardContext().listView;
			int position = listView.getLastVisiblePosition();
			// getLastVisiblePosition gives an adapter position, but getChildAt takes a child
			// index. The min keeps the index in range, e.g. 25 against 8 children gives 7.
			position = Math.min(position, listView.getChildCount() - 1);
			int lastItemBottom = 0;
			// With no children, position is -1 and the padding is left as it was.
			if (position >= 0) {
				View lastChildView = listView.getChildAt(position);
				lastItemBottom = lastChildView.getBottom();
				if (lastItemBottom <= 0) {
					lastItemBottom = 0;
				}
				// fill the space between the last visible item and the bottom of the screen
				setPadding(0, DensityUtil.getScreenHeight(getContext()) - DensityUtil.dipToPx(getContext(), 12.0F) - lastItemBottom, 0, 0);
			}
		} catch (Exception e) {
			LogUtil.error("error", "error", e);
		}
	}

	@Override
	protected void fillViewData() {
		if (mData != null) {
			fillView();
		}
	}

	@Override
	public void onCreateView() {
	}
}
