/*
 * TextView that reads a font code and a line-spacing factor from its style attributes, applies the
 * typeface through TypefaceUtils, and adds extra line spacing only when the text wraps. onMeasure
 * compares the current line count with the last one handled, and setText resets that count so new
 * text is evaluated again.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TypefaceUtils;

public class FishTextView extends TextView {
	private int preLineCount = 0;
	private float lineSpace = 0;
	public FishTextView(Context context) {
		this(context, null);
	}

	public FishTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.fishTextViewStyle);
	}

	public FishTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Index 0 of the styleable is read as the font code and index 1 as the spacing factor,
		// which defaults to 0; the array is recycled before the typeface is applied.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FishTextView, defStyle,
				R.style.Widget_FishTextView_Default);
		if (typedArray != null) {
			String fontCode = typedArray.getString(0);
			lineSpace = typedArray.getFloat(1,0);
			typedArray.recycle();
			TypefaceUtils.setTypeface(getContext(), this, fontCode);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		this.preLineCount = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getText() == null || StringUtil.isEmpty(getText().toString())) {
			return;
		}
		
		// preLineCount records the line count whose spacing was last applied, so spacing is set
		// again only when the count changes.
		int lineCount = getLineCount();
		if(preLineCount == 0 && lineCount == 1)
		{
			setLineSpacing(0, 1);
			preLineCount = 1;
		}
		// Extra spacing is textSize × lineSpace, e.g. 30px × 0.5 = 15px. The spacing change comes
		// after measuring, so a layout and redraw are posted to make it take effect.
		if (lineCount != preLineCount && lineCount > 1) {
			setLineSpacing(getTextSize()*lineSpace, 1);
			this.post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
					invalidate();
				}
			});
			preLineCount = lineCount;
		}
	}
}
