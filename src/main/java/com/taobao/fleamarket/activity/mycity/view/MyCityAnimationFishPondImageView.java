/*
 * Shows two network images stacked in a frame and, once at least two URLs are set, swaps them
 * endlessly with paired slide animations. setData loads the first URL into the top view and the
 * second into the bottom view, then starts createRandomAnimation once. Each round waits a random
 * delay, slides the top image out and the bottom image in from the opposite side. When the top
 * slide ends, the method calls itself with the two views swapped, so the loop keeps itself going
 * through animation listeners.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyCityAnimationFishPondImageView extends FrameLayout {

	/**
	 * Copy of the last non-empty list given to setData; only indexes 0 and 1 are ever read.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	// 设置上面的ImageView和下面的ImageView
	private FishNetworkImageView mImageViewTop;
	private FishNetworkImageView mImageViewBottom;

	/**
	 * Slide distances in pixels for horizontal and vertical moves; initView sets them to 120dp and
	 * 160dp.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Set when the animation loop starts, so later setData calls only change URLs and never start
	 * a second, overlapping loop.
	 */
	private boolean mIsAnimationLoaded = false;

	/**
	 * Compared against random.nextInt(4) in createRandomAnimation; each names the direction the
	 * top image moves away in.
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int DURING_TIME = 500;// 移动动画执行的时间

	private static Random random = new Random(System.nanoTime());

	public MyCityAnimationFishPondImageView(Context context) {
		this(context, null);
	}

	public MyCityAnimationFishPondImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The bottom view is added first, so the top view, added second, draws over it until
	 * bringToFront changes the order.
	 */
	private void initView() {
		mImageViewBottom = new FishNetworkImageView(getContext());
		mImageViewBottom.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageViewBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mImageViewBottom);
		mImageViewTop = new FishNetworkImageView(getContext());
		mImageViewTop.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageViewTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mImageViewTop);
		setChildrenDrawingOrderEnabled(true);
		setImageWidth(DisplayUtil.dip2px(getContext(), 120));
		setImageHeight(DisplayUtil.dip2px(getContext(), 160));
	}

	/**
	 * Null or empty input shows a placeholder on the top view and leaves the stored URLs and any
	 * running loop unchanged.
	 */
	public void setData(List<String> datas) {
		if (datas == null || datas.size() == 0) {
			mImageViewTop.setImage(R.drawable.comui_imageview_placeholder_120x120);
			return;
		}
		mImageUrls.clear();
		mImageUrls.addAll(datas);
		mImageViewTop.setImageUrl(mImageUrls.get(0), ImageSize.FISH_SMALL_CARD);
		if (datas.size() >= 2) {
			mImageViewBottom.setImageUrl(mImageUrls.get(1),ImageSize.FISH_SMALL_CARD);
		}
		if (datas.size() >= 2 && !mIsAnimationLoaded) {
			mIsAnimationLoaded = true;
			createRandomAnimation(mImageViewTop, mImageViewBottom);
		}
	}

	/**
	 * The top view slides from its place to one image size away, while the bottom view slides in
	 * from the opposite side to its place. For example, for UP with a height of 480px the top
	 * moves from 0 to -480 and the bottom from +480 to 0.
	 */
	public void createRandomAnimation(final ImageView imageViewTop,
			final ImageView imageViewBottom) {
		float x_from_top = 0;
		float x_to_top = 0;
		float y_from_top = 0;
		float y_to_top = 0;
		float x_from_bottom = 0;
		float x_to_bottom = 0;
		float y_from_bottom = 0;
		float y_to_bottom = 0;
		final TranslateAnimation translateAnimationTop;
		final TranslateAnimation translateAnimationBottom;
		final int dir_from_top = random.nextInt(4);
		switch (dir_from_top) {
		case UP:
			y_from_bottom = getImageHeight();
			y_to_top = -getImageHeight();
			break;
		case DOWN:
			y_from_bottom = -getImageHeight();
			y_to_top = getImageHeight();
			break;
		case LEFT:
			x_to_top = -getImageWidth();
			x_from_bottom = getImageWidth();
			break;
		case RIGHT:
			x_to_top = getImageWidth();
			x_from_bottom = -getImageWidth();
			break;
		default:
			break;
		}
		// The delay below is (0..11 + 2) seconds, so between 2000 and 13000 ms.
		int randomTime = random.nextInt(12);
		translateAnimationTop = new TranslateAnimation(x_from_top,
				x_to_top, y_from_top, y_to_top);
		translateAnimationTop.setDuration(DURING_TIME);
		translateAnimationBottom = new TranslateAnimation(
				x_from_bottom, x_to_bottom, y_from_bottom, y_to_bottom);
		translateAnimationBottom.setDuration(DURING_TIME);
		translateAnimationTop.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
								// Raises the leaving view so it covers the incoming one while it
								// slides out.
								imageViewTop.bringToFront();
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(
									Animation animation) {
								// No fillAfter is set, so both views return to their layout place
								// when the slide ends. Raising the bottom view keeps the new image
								// in front, and the recursive call makes it the next leaving view.
								imageViewBottom.bringToFront();
								createRandomAnimation(imageViewBottom,
										imageViewTop);
							}
						});
		// Both animations use the same randomTime, so the two slides start together.
		imageViewTop.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageViewTop.startAnimation(translateAnimationTop);
			}
		}, (randomTime+2)*1000);

		translateAnimationBottom.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
		imageViewBottom.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageViewBottom.startAnimation(translateAnimationBottom);
			}
		}, (randomTime+2)*1000);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
