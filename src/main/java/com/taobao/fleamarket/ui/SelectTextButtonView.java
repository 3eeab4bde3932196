/*
 * Shows a labelled row by inflating select_text_button as its only child: a button carrying
 * leftText and an edit field on the right whose visibility follows this view's own selected state.
 * Styled attributes set the label, whether the bottom line shows and whether the edit field starts
 * visible and selected; initAttrs runs before init because init reads those fields. A tap on the
 * button reports this whole view to OnSelectButtonClickListener, and callers can attach an Integer
 * value to it.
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

public class SelectTextButtonView  extends ViewGroup implements android.view.View.OnClickListener{
	private LayoutInflater inflater;  
	private String leftText;
	private EditText rightView;
	private Button leftView;
	private View rootView;
	/**
	 * These defaults hold when the view is built from code, since that constructor skips
	 * initAttrs.
	 */
	private Boolean showLine = true;
	private Boolean ableEditRight = false;
	private boolean isSelected; 
	private Integer mValue;
	private OnSelectButtonClickListener onSelectButtonClickListener;
	private Context mContext;
	
	public SelectTextButtonView(Context context) {
		super(context);
		isSelected = false;
		mContext = context;
		init();
	}

	public SelectTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isSelected = false;
		mContext = context;
		initAttrs(attrs);
		init();
	}

	public SelectTextButtonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		isSelected = false;
		mContext = context;
		initAttrs(attrs);
		init();
	}

	private void initAttrs(AttributeSet attrs){
		// Attributes are read by index 0, 1 and 2 of the SelectTextButtonView styleable; recycle
		// releases the array once all three are read.
		TypedArray typedArray =  mContext.obtainStyledAttributes(attrs, R.styleable.SelectTextButtonView);
		leftText = typedArray.getString(0);
		showLine =  typedArray.getBoolean(1, true);
		ableEditRight =   typedArray.getBoolean(2, false);
		typedArray.recycle();
	}
	
	private void init(){
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		rootView = inflater.inflate(R.layout.select_text_button, null);
		leftView = (Button) rootView.findViewById(R.id.text_button_text);
		leftView.setText(leftText);
		rightView = (EditText) rootView.findViewById(R.id.text_button_right);
		if(!showLine){
			rootView.findViewById(R.id.text_button_bottom_line).setVisibility(GONE);
		}
		// The starting selected state equals ableEditRight, so isSelected and the edit field's
		// visibility begin in step.
		isSelected = ableEditRight;
		if(ableEditRight){
			rightView.setVisibility(View.VISIBLE);
		}else{
			rightView.setVisibility(View.GONE);
		}
		leftView.setOnClickListener(this);
		addView(rootView);
	}

	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		// The null check covers calls made before init has found the edit field.
		if(rightView!=null){
			rightView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setLeftText(String str){
		// A null string, or a call before init, leaves the label unchanged.
		if(str!=null && leftView != null){
			leftText = str;
			leftView.setText(leftText);
		}
	}
	
	public String getLeftText(){
		return leftText;
	}
	
	public void setValue(Integer value){
		mValue = value;
	}
	
	public Integer getValue(){
		return mValue;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		rootView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {  
		int width=r - l;  
		int height=b - t;
		rootView.layout(0, 0, width, height);  
	}

	@Override
	public void onClick(View v) {
		if(onSelectButtonClickListener!=null){
			// Passes this view rather than the tapped button, so the listener can read isSelected,
			// getLeftText or getValue from it.
			onSelectButtonClickListener.onClick(this);
		}
	}

	public void setOnSelectButtonClickListener(
			OnSelectButtonClickListener onSelectButtonClickListener) {
		this.onSelectButtonClickListener = onSelectButtonClickListener;
	}
	
	public interface OnSelectButtonClickListener{
		public void onClick(View v);
	}
}
