/*
 * Vertical list with a row for the pond admin followed by one row per announcement, built from a
 * FishPondInfo. updateBillboard hides the board when there are no announcements. Otherwise
 * initView makes sure there are exactly count+1 InfoItemView children, and the loop rebinds every
 * row. Row 0 always describes the admin, and row i shows announcement i-1.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.activity.ponds.DataManager.AdminUserInfoItemDO;
import com.taobao.fleamarket.activity.ponds.DataManager.InfoItemDO;
import com.taobao.fleamarket.bean.FishPondInfo;

public class PondInfoBoard extends LinearLayout {
	
	public PondInfoBoard(Context context) {
		super(context);
	}

	public PondInfoBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PondInfoBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Existing rows are reused when the count already matches, so updates with the same number of
	 * announcements don't rebuild views; on a rebuild, only the last row loses its divider.
	 */
	private void initView(int itemsCount) {
		if (getChildCount() != itemsCount) {
			removeAllViews();
			for (int i=0; i<itemsCount; i++) {
				final InfoItemView infoItemView = new InfoItemView(getContext());
				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
				infoItemView.setLayoutParams(layoutParams);
				addView(infoItemView);
				if (i == itemsCount-1) {
					infoItemView.hideDivider();
				}
			}
		}
	}
	
	public void updateBillboard(FishPondInfo fishPondInfo) {
		// With no announcements the admin row disappears as well, since the whole board is hidden.
		if (fishPondInfo == null || fishPondInfo.announcementList == null || fishPondInfo.announcementList.size() == 0) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			// For example, 3 announcements give 4 rows: the admin at index 0 and the announcements
			// at 1 to 3.
			initView(fishPondInfo.announcementList.size()+1);
			for (int i=0; i<fishPondInfo.announcementList.size()+1; i++) {
				if (getChildAt(i) != null && getChildAt(i) instanceof InfoItemView) {
					InfoItemView infoItemView = (InfoItemView) getChildAt(i);
					if (i == 0) {
						String content;
						// The admin row shows the admin's nick when an admin exists and has one, a
						// sign-up prompt when there is no admin and canSignUp allows it, and a
						// vacancy text in every other case, including an admin whose nick is null.
						if (fishPondInfo.existAdmin && fishPondInfo.adminUserNick != null) {
							content = fishPondInfo.adminUserNick;
						} else if (!fishPondInfo.existAdmin && fishPondInfo.canSignUp()) {
							content = "报名当塘主";
						} else {
							content = "塘主空缺";
						}
						final InfoItemDO infoItemDO = new AdminUserInfoItemDO(InfoItemDO.POND_ADMIN_INFO, fishPondInfo.adminUserNick, fishPondInfo.tzIconUrl, content);
						infoItemView.update(infoItemDO);
					} else {
						final FishPondInfo.BillboardItemInfo billboardItemInfo = fishPondInfo.announcementList.get(i-1);
						final InfoItemDO infoItemDO = new InfoItemDO(InfoItemDO.POND_ANNONCEMENT, billboardItemInfo.annoCatIconUrl, billboardItemInfo.annoucnementTitle, billboardItemInfo.annoucnementUrl);
						infoItemView.update(infoItemDO);
					}
				}
			}
		}
	}

}
