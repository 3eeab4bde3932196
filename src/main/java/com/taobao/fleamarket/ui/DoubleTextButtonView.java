/*
 * A settings-style row that inflates one layout holding a label button and an editable value
 * field, and hosts it as its only child. The constructors read the styleable attributes before
 * building the view, because init uses the label, the value text and the three flags that
 * initAttrs fills in. The value field can be swapped for one of two other EditTexts. Long values
 * shrink the field's text against a base size remembered in oldTextSize. Taps on the label button
 * go to an optional listener, with this row passed as the view.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taobao.fleamarket.R;

public class DoubleTextButtonView extends ViewGroup implements
		View.OnClickListener {

	private LayoutInflater inflater;

	private View rootView;

    /**
     * Base text size of the value field. It stays 0 until a value over 10 characters first needs
     * shrinking, and later shorter values restore it, so the size never drifts.
     */
    private float oldTextSize = 0L;
	private Button leftView;
	private EditText rightView;

	private String leftText, rightText;

	/**
	 * Filled by initAttrs and unboxed in init, so initAttrs must run first.
	 */
	private Boolean showLine, showRightArrow, ableEditRight;

	private Context mContext;

	public DoubleTextButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAttrs(attrs);
		init();
	}

    public DoubleTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        initAttrs(attrs);
        init();
	}

	/**
	 * When an attribute is absent, the defaults are: line shown (index 2), arrow shown (index 3)
	 * and value not editable (index 4).
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.DoubleTextButtonView);
		// attribute indices within R.styleable.DoubleTextButtonView
		leftText = a.getString(0);
		rightText = a.getString(1);
		showLine = a.getBoolean(2,
				true);
		ableEditRight = a.getBoolean(4,false);
		showRightArrow = a.getBoolean(3,true);
		a.recycle();
	}

	private void init() {
		inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the layout params of its root are not
		// applied; this view measures and positions the root itself.
		rootView = inflater.inflate(R.layout.double_text_button, null);

		leftView = (Button) rootView.findViewById(R.id.text_button_text);
		leftView.setText(leftText);
		rightView = (EditText) rootView.findViewById(R.id.text_button_right_text);
		if(!showLine){
			rootView.findViewById(R.id.text_button_bottom_line).setVisibility(View.GONE);
		}
        // Editable mode wins over the arrow flag. The default field and text_button_right_text0
        // are hidden and text_button_right_text1 becomes rightView, so setRightName, getRightView
        // and getEditValue act on that field.
        if(ableEditRight){
            rightView.setVisibility(View.GONE);
            rootView.findViewById(R.id.text_button_right_text0).setVisibility(View.GONE);
            rightView = (EditText)rootView.findViewById(R.id.text_button_right_text1);
            rightView.setVisibility(View.VISIBLE);
        }else if(!showRightArrow){
            rightView.setVisibility(View.GONE);
            rightView = (EditText)rootView.findViewById(R.id.text_button_right_text0);
            rightView.setVisibility(View.VISIBLE);
        }
		if(rightText != null){

			// Long text shrinks from the size captured the first time shrinking happens, so
			// repeated calls don't compound. With a 30px base, over 15 chars gives 18px (3/5 here)
			// and 11 to 15 chars gives 24px.
			if(rightText.length() > 15){
				if(oldTextSize <= 0){
					oldTextSize = rightView.getPaint().getTextSize();
				}
				rightView.getPaint().setTextSize(oldTextSize*3/5);
			}else if(rightText.length() > 10){
				if(oldTextSize <= 0){
					oldTextSize = rightView.getPaint().getTextSize();
				}
				rightView.getPaint().setTextSize(oldTextSize*4/5);
			}else if(oldTextSize > 0){
				rightView.getPaint().setTextSize(oldTextSize);
			}

			rightView.setText(rightText);
		}
		leftView.setOnClickListener(this);
		this.addView(rootView);
	}
	
	/**
	 * Ignores null and applies init's sizing rule, so a 20-character value followed by a
	 * 5-character one goes from 3/5 of the base back to the full base.
	 */
	public void setRightName(String s){
		if(s != null && rightView != null){
			rightText = s;
			// Same rule as in init: text over 15 chars scales by 3/5, so a 30px base gives
			// 18px.
			if(rightText.length() > 15){
				if(oldTextSize <= 0){
					oldTextSize = rightView.getPaint().getTextSize();
				}
				rightView.getPaint().setTextSize(oldTextSize*3/5);
			}else if(rightText.length() > 10){
				if(oldTextSize <= 0){
					oldTextSize = rightView.getPaint().getTextSize();
				}
				rightView.getPaint().setTextSize(oldTextSize*4/5);
			}else if(oldTextSize > 0){
				rightView.getPaint().setTextSize(oldTextSize);
			}

			rightView.setText(s);
		}
	}

	public void setInputType(Integer type){
		if(type != null){

			rightView.setInputType(type);
		}
	}

	public EditText getRightView(){
		return rightView;
	}

    public String getEditValue(){
        return rightView.getText().toString();
    }


	/**
	 * The same specs are passed straight to the inflated root, so its size follows this view's
	 * constraints.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		rootView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The root covers this view's whole area, starting at its top-left corner.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;

		rootView.layout(0, 0, width, height);
	}

	/**
	 * Only leftView registers this handler. The listener receives the row itself, not the tapped
	 * button.
	 */
	@Override
	public void onClick(View v) {
		if (onDoubleButtonClickListener != null) {
			onDoubleButtonClickListener.onClick(this);
		}
	}

	public interface OnDoubleButtonClickListener {
		public void onClick(View v);
	}

	private OnDoubleButtonClickListener onDoubleButtonClickListener;

	/**
	 * @param onDoubleButtonClickListener
	 *            the onDoubleButtonClickListener to set
	 */
	public void setOnDoubleButtonClickListener(
			OnDoubleButtonClickListener onDoubleButtonClickListener) {
		this.onDoubleButtonClickListener = onDoubleButtonClickListener;
	}

	
}
