/*
 * FishImageView subclass that adds no behavior; each of its three constructors only passes its
 * arguments to the matching superclass constructor.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FishAvatar extends FishImageView {
	public FishAvatar(Context context) {
		super(context);
	}

	public FishAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FishAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
