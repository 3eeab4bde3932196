/*
 * Shows a swipeable banner strip whose pages are network images that open a link when tapped, with
 * a dot indicator following the current page. setData copies the banner list, refreshes the
 * adapter and the dots, and returns to the first page. The adapter builds one image per banner and
 * stores that banner's link in the view tag for the shared click listener. Page changes update the
 * dots, and each drag sends a statistics event.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.activity.mycity.model.MyCityBanner;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * MyCity版本的Banner画廊对象
 */
public class MyCityBannerView extends FrameLayout {

	/** 画廊展示的内容列表 */
	private List<MyCityBanner> mData = new ArrayList<MyCityBanner>();
	private IndicateDots mIndicateDots;
	private ViewPager mViewPager;
	/**
	 * The adapter reads mData directly, so mData has to be filled before notifyDataSetChanged is
	 * called.
	 */
	private PagerAdapter mPageAdapter = new BannerPagerAdapter();

	/** 翻页时更新画廊的指示器，开始拖动时打点统计 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mIndicateDots.setCurentPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Sent when a user drag begins; setCurrentItem calls do not enter the dragging
				// state.
				TBS.a.a(CT.Button, "BannerSliding");
			}
		}
	};


	private View.OnClickListener mBannerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views with a String tag react. The tag is the banner link set in
			// instantiateItem, and it is logged together with the current city before the jump.
			if (v.getTag() != null && v.getTag() instanceof String) {
				TBS.a.a(CT.Button, "Banner", "banner_link="
						+ v.getTag() , "city=" + RequireCity.getInstance().getCurrentCity());
				String url = (String) v.getTag();
				JumpUtil.jump(getContext(), url);
			}
		}
	};

	public MyCityBannerView(Context context) {
		this(context, null);
	}

	public MyCityBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The pager and the dots are looked up only after city_bannner has been inflated into this
	 * view, since both come from that layout.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.city_bannner, this);
		initViewPager();
		mIndicateDots = (IndicateDots) findViewById(R.id.banner_indicator);
	}
	
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.city_banner_viewpager);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	public void setData(List<MyCityBanner> banners) {
		// Null or empty input is ignored, so the banners already shown stay in place.
		if (banners == null || (banners != null && banners.size() == 0)) {
			return;
		}
		mData.clear();
		mData.addAll(banners);
		// The adapter is notified before moving to page 0, so the pager already knows the new
		// count; the dots get one per banner.
		mPageAdapter.notifyDataSetChanged();
		mIndicateDots.setCount(banners.size());
		mViewPager.setCurrentItem(0);
	}

	public class BannerPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Pages are the image views themselves, so instantiateItem returns the view as its
			// key.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FishNetworkImageView image = new FishNetworkImageView(getContext());
			// Each page is the full display width and 91dp tall, cropped to fill.
			image.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil
					.getDisplayWidth(getContext()), DisplayUtil.dip2px(getContext(),
					91)));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageUrl(mData.get(position).getBannerUrl(),
					ImageSize.ORIG_JPS);
			container.addView(image);
			// The link stored here is what mBannerClickListener reads back when the page is
			// tapped.
			image.setTag(mData.get(position).getBannerLink());
			image.setOnClickListener(mBannerClickListener);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
		 * so replaced banners show new images instead of old cached views.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
