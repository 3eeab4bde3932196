/*
 * Pages through a fixed set of banner views built once in the constructor, one per non-null
 * PondBanner. Each page shows a picture sized from the screen width, an optional caption and, when
 * a link is present, a click that opens it. The views themselves serve as page keys. Because
 * destroyItem removes nothing, instantiateItem first detaches a view from any old parent before
 * adding it.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PondBannerAdapter extends PagerAdapter {
	private List<View> mViews;

	public PondBannerAdapter(List<PondBanner> banners, Context context) {
		initItems(banners, context);
	}

	private void initItems(List<PondBanner> banners, Context context) {
		// With no banners mViews stays null and getCount reports 0, so no page is created.
		if (banners == null || banners.size() == 0) {
			return;
		} else {
			mViews = new ArrayList<View>(banners.size());
		}
		for (PondBanner banner : banners) {
			if (banner != null) {
				View bannerView = generateBannerItem(banner, context);
				mViews.add(bannerView);
			}
		}
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        ViewGroup parentGroup;
        // addView throws if the view still has a parent, which can happen because destroyItem
        // leaves pages attached.
        ViewParent vp =view.getParent();
        if(vp!=null){
             parentGroup = (ViewGroup)vp;
            parentGroup.removeView(view);
        }

		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	private View generateBannerItem(final PondBanner banner,final Context context) {
		View bannerView = LayoutInflater.from(context).inflate(R.layout.pond_banner_item, null);

		FishNetworkImageView imageView = 
				(FishNetworkImageView)bannerView.findViewById(R.id.pic);
		
		// Width is the screen width minus 16 dp, and height is half of it; on a 1080 px screen at
		// density 3 that is 1080 - 48 = 1032 by 516 px.
		int width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context,16);
		
		int height = width / 2;
		
		// The cast expects the pic view to sit inside a LinearLayout in pond_banner_item. If the
		// view has no params, new ones are created.
		LinearLayout.LayoutParams layoutParams = 
				(LinearLayout.LayoutParams)imageView.getLayoutParams();
		
		if(layoutParams == null){
			layoutParams = new LinearLayout.LayoutParams(width,height);
		}else{
			layoutParams.width = width;
			layoutParams.height = height;
		}
		imageView.setLayoutParams(layoutParams);
		
		imageView.setImageUrl(banner.picUrl);

		TextView title = (TextView)bannerView.findViewById(R.id.title);
		if (StringUtil.isBlank(banner.des)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(banner.des);
		}

		// Only banners with a non-blank link get a listener, which opens the link and then logs
		// the Banner click.
		if (StringUtil.isNotBlank(banner.picLink)) {
			bannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.jump(context,banner.picLink);
					TBSUtil.ctrlClicked(context,"Banner");

				}
			});
		}
		return bannerView;
	}
}
