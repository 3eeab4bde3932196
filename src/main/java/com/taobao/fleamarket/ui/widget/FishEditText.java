/*
 * EditText whose constructors all end in the three-argument one, which reads the customFont
 * attribute and passes it to TypefaceUtils to set the typeface.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.TypefaceUtils;

/**
 * EditText in the app's font: the customFont attribute names the font, as for FishTextView.
 */
public class FishEditText extends EditText {
	public FishEditText(Context context) {
		this(context, null);
	}

	public FishEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the platform edit field look when no style is given.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public FishEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FishEditText, defStyle, 0);
		String fontCode = typedArray.getString(R.styleable.FishEditText_customFont);
		// The font name is already held as a String, so the array is returned before the typeface
		// is set.
		typedArray.recycle();
		TypefaceUtils.setTypeface(getContext(), this, fontCode);
	}
}
