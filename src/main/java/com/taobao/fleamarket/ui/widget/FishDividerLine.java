/*
 * Plain View subclass that adds no drawing or logic; its three constructors only forward to View,
 * so its look comes from layout attributes.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FishDividerLine extends View {
	public FishDividerLine(Context context) {
		super(context);
	}

	public FishDividerLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FishDividerLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
