/*
 * Maps an ImageView's scale type to one of two display modes: FIT_INSIDE for the FIT_* types and
 * CENTER_INSIDE, CROP for the rest.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * 图片展示的形式
 * 一共有两种 fill_inside 尽量填充满
 * crop 根据短边进行裁剪
 */
public enum ViewScaleType {
	
	FIT_INSIDE,
	CROP;

	/**
	 * 根据ImageView判断出 展示形式也就展示的图片缩放类型
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			case MATRIX:
			case CENTER_CROP:
			// CENTER and any scale type not listed above fall through to CROP.
			default:
				return CROP;
		}
	}
}
