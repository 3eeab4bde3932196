/*
 * Builds a compound account-input row inside this LinearLayout: a layout is inflated into it, its
 * name label, autocomplete input, clear button and down arrow are looked up, listeners are
 * attached, and XML attributes plus the global login page config style the children. The clear
 * button is shown or hidden from the input's text length and focus. Clicking it empties the input
 * and then notifies an optional caller listener. Callers reach the arrow and the input through
 * getters to add their own behavior.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.common.api.ApiConfig;
import com.ali.user.mobile.common.api.LoginPageConfig;
import com.ali.user.mobile.res.values.ResourceIds;

/**
 * 扩展的autoCompleteTextView控件
 */
public class AUAutoCompleteTextView extends LinearLayout implements View.OnClickListener{
	
	private View.OnClickListener mCleanButtonOnClickListener;
	private AdapterView.OnItemClickListener mItemClickListenr;
	
	private TextView mNameFlag;
	private AUAccountAutoCompleteTextView mAccountAutoCompleteTextView;
	private ImageButton mCleanButton;
	private ImageView mDownArrow;
	
	
	public AUAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: the layout must be inflated before the lookups, and the fields must be
		// set before listeners and attributes use them.
		initLayoutView(context);
		findViewsFromLayout();
		initViewListener();
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.autoCompleteTextView);
		initViewAttr(attrsArray);
		// The TypedArray is recycled only after initViewAttr has read every index it needs.
		attrsArray.recycle();
	}
	
	public AUAutoCompleteTextView(Context context) {
		super(context);
	}
	
	private void initViewAttr(TypedArray attrsArray){
		boolean isNameFalgTextExist = false;
		// Indices follow the styleable array: 0 is the label text, 1 is the text color, 2 is the
		// arrow flag, 3 is the hint and 4 is the hint color.
		String AutoCompleteNameFlagText = attrsArray.getString(0);
		isNameFalgTextExist = !TextUtils.isEmpty(AutoCompleteNameFlagText);
		if(isNameFalgTextExist){
			mNameFlag.setText(AutoCompleteNameFlagText);
		}	
		// A null or empty label text hides the label with GONE, so it takes no space in the row.
		mNameFlag.setVisibility(isNameFalgTextExist ? View.VISIBLE : View.GONE);
			
		boolean autoCompleteArrowShown = attrsArray.getBoolean(2, false);
		mDownArrow.setVisibility(autoCompleteArrowShown ? View.VISIBLE : View.GONE);
			
		// Both colors fall back to the same colorccc resource when the attribute is absent.
		int AutoCompleteTextHintColor = attrsArray.getColor(4, getResources().getColor(ResourceIds.Colors.colorccc)); 	
		mAccountAutoCompleteTextView.setHintTextColor(AutoCompleteTextHintColor);	
		
		int AutoCompleteTextColor = attrsArray.getColor(1, getResources().getColor(ResourceIds.Colors.colorccc));
		mAccountAutoCompleteTextView.setTextColor(AutoCompleteTextColor);
		
		//设置输入框的hint
		final LoginPageConfig appreanceExtentions = ApiConfig.mAppreanceExtentions;
		// A non-empty hint from the global config wins over the XML hint, so the XML hint at index
		// 3 is used only when the config is null or its hint is empty.
		if(appreanceExtentions != null && !TextUtils.isEmpty(appreanceExtentions.getUserNameInputHint())){
			mAccountAutoCompleteTextView.setHint(appreanceExtentions.getUserNameInputHint());
		}else{
			String hint = attrsArray.getString(3);
			mAccountAutoCompleteTextView.setHint(hint);
		}
		
	}

	private void initViewListener(){
		mDownArrow.setOnClickListener(this);
		mCleanButton.setOnClickListener(this);
		mAccountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, including setText from code, so the button can show
				// while the field is unfocused. For example, setting "abc" makes it visible and
				// clearing makes it GONE.
				mCleanButton.setVisibility(s.length() > 0 
						? View.VISIBLE : View.GONE);
			}
		});
		
		mAccountAutoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// When focus is lost the button is hidden even if text remains. It shows again on
				// focus only if the length is above 0.
				mCleanButton.setVisibility(mAccountAutoCompleteTextView
						.getText().length() > 0 && hasFocus ? View.VISIBLE : View.GONE);
				
			}
		});
	}
	
	public void setNameFlagText(String mNameFlagText){
		mNameFlag.setText(mNameFlagText);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		this.mItemClickListenr = itemClickListener;
		// The listener is forwarded straight to the inner input, and the stored field just keeps a
		// reference.
		this.mAccountAutoCompleteTextView.setOnItemClickListener(mItemClickListenr);
	}
	
	public void setCleanButtonOnClickListener(View.OnClickListener cleanButtonOnClickListener ){
		this.mCleanButtonOnClickListener = cleanButtonOnClickListener;
	}
	
	public ImageView getDownArrowView(){
		return this.mDownArrow;
	}
	
	public AUAccountAutoCompleteTextView getInputView(){
		return this.mAccountAutoCompleteTextView;
	}
	
	//从布局中查找各子控件
	private void findViewsFromLayout(){
		mNameFlag = (TextView) this.findViewById(ResourceIds.ViewIds.accountNameFlag);
		mAccountAutoCompleteTextView = (AUAccountAutoCompleteTextView) this.findViewById(ResourceIds.ViewIds.accountCompleteTextView);
		mCleanButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.accountClearButton);
		mDownArrow = (ImageView) this.findViewById(ResourceIds.ViewIds.accountSwithArrow);	
	}
	
	private void initLayoutView(Context context){
		LayoutInflater.from(context).inflate(ResourceIds.Layouts.autocompletetextview, this);
	}
	
	@Override
	public void onClick(View v) {
		final int clickedViewId = v.getId();
		// Only the clear button's id triggers an action here.
		if(clickedViewId == ResourceIds.ViewIds.accountClearButton){
			// Emptying the text fires afterTextChanged, which hides the clear button before the
			// caller listener runs.
			mAccountAutoCompleteTextView.setText("");
			if(mCleanButtonOnClickListener != null){
				// The caller gets the clear button as the clicked view, not the view passed in.
				mCleanButtonOnClickListener.onClick(mCleanButton);
			}
		}
	}
}
