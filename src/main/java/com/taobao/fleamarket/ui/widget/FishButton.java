/*
 * Button whose constructors all end in the three-argument one, which reads the customFont
 * attribute and hands it to TypefaceUtils to set the typeface.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.TypefaceUtils;

/**
 * Button in the app's font: the customFont attribute names the font, as for FishTextView.
 */
public class FishButton extends Button {
	public FishButton(Context context) {
		this(context, null);
	}

	public FishButton(Context context, AttributeSet attrs) {
		// Passing buttonStyle keeps the platform button look when no style is given.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public FishButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FishButton, defStyle, 0);
		String fontCode = typedArray.getString(R.styleable.FishButton_customFont);
		// The font name is already copied into a String, so the array is returned before the
		// typeface is set.
		typedArray.recycle();
		TypefaceUtils.setTypeface(getContext(), this, fontCode);
	}
}
