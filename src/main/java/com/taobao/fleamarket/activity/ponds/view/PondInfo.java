/*
 * Header view for a pond. It inflates a default layout at construction; updatePondInfo then fills
 * in the name, item count, logo, cover image, visit figures and an admin-only management link from
 * a FishPondInfo. When isStartPond is true, the children are swapped for a second layout and the
 * fields are rebound before any data is written, so every later step writes into the new views.
 * The stored FishPondInfo is read later by updatePopularityData and by the management click
 * handler.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class PondInfo extends LinearLayout {
	@XView(R.id.pond_name)
	protected TextView mName;
	@XView(R.id.pond_management_entry)
	protected TextView mManagementEntry;
	@XView(R.id.pond_item_count)
	protected TextView mItemCount;
	@XView(R.id.pond_logo)
	protected FishNetworkImageView mLogo;
	@XView(R.id.pond_screen)
	protected FishNetworkImageView mScreen;
	@XView(R.id.popularity_module)
	protected View mPopularityModule;
	@XView(R.id.visit_count_value)
	protected TextView mVisitCountValue;
	@XView(R.id.visit_count_last_day_name)
	protected TextView mVisitCountLastDayName;
	@XView(R.id.visit_count_last_day_value)
	protected TextView mVisitCountLastDayValue;

	/**
	 * Last non-null info passed to updatePondInfo; updatePopularityData and gotoPondManagement
	 * read it after the update call.
	 */
	private FishPondInfo mFishPondInfo;

	public PondInfo(Context context) {
		super(context);
		initView(context);
	}

	public PondInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PondInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.pond_info, this);
		XUtil.inject(this, this);
		// Placeholder logo that shows until updatePondInfo supplies a URL.
		mLogo.setImage(R.drawable.default_pond_logo);
	}

	public void updatePondInfo(FishPondInfo fishPondInfo) {
		// A null argument leaves both the views and the stored info unchanged.
		if (fishPondInfo != null) {
			mFishPondInfo = fishPondInfo;
			if (fishPondInfo.isStartPond()) {
				// The annotated fields still point at the old layout's views, so the children are
				// replaced and inject runs again to rebind the fields to views in the new layout.
				// This repeats on every update of such a pond.
				removeAllViews();
				LayoutInflater.from(getContext()).inflate(
						R.layout.star_pond_info, this);
				XUtil.inject(this, this);
			}
			mName.setText(fishPondInfo.poolName);
			if (fishPondInfo.isAdmin()) {
				mManagementEntry.setVisibility(View.VISIBLE);
				// The listener is set or cleared on each update, so a pond shown without admin
				// rights has no live management click.
				mManagementEntry.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoPondManagement();
					}

				});
			} else {
				mManagementEntry.setVisibility(View.GONE);
				mManagementEntry.setOnClickListener(null);
			}
			mItemCount.setText(StringUtil.getSafeNum(fishPondInfo.itemNum));
			updatePopularityData();
			mLogo.setImageUrl(fishPondInfo.iconUrl, ImageSize.JPG_DIP_200);
			mScreen.setImageUrl(fishPondInfo.picUrl,
					ImageSize.FULL_SCREEN_WIDTH);
		}
	}

	private void updatePopularityData() {
		// Hides the whole module when total visits are null or not positive. For example, uvSum 0
		// hides it; uvSum 120 with uv 5 shows "120" and "+5"; uvSum 120 with uv null shows "120"
		// without the last-day pair.
		if (mFishPondInfo.uvSum == null || mFishPondInfo.uvSum <= 0) {
			mPopularityModule.setVisibility(View.GONE);
		} else {
			mPopularityModule.setVisibility(View.VISIBLE);
			mVisitCountValue.setText(Long.toString(mFishPondInfo.uvSum));
			if (mFishPondInfo.uv == null || mFishPondInfo.uv <= 0) {
				mVisitCountLastDayName.setVisibility(View.GONE);
				mVisitCountLastDayValue.setVisibility(View.GONE);
			} else {
				mVisitCountLastDayName.setVisibility(View.VISIBLE);
				mVisitCountLastDayValue.setVisibility(View.VISIBLE);
				mVisitCountLastDayValue.setText("+" + mFishPondInfo.uv);
			}
		}
	}

	private void gotoPondManagement() {
		// Does nothing without a management URL. Otherwise it opens the URL in a web page with a
		// fixed title and records a button click tagged with the pond id.
		if (!StringUtil.isEmptyOrNullStr(mFishPondInfo.fishPoolManagerH5Url)) {
			WebHybridLauncher.startWithTitle(getContext(),
					mFishPondInfo.fishPoolManagerH5Url, "鱼塘管理");
			TBS.Adv.ctrlClicked(CT.Button, "Admin", "Fish_Pool_id="
					+ mFishPondInfo.id);
		}
	}
}
