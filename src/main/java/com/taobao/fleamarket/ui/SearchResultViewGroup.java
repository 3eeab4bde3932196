/*
 * Builds a search bar by inflating search_items into a FrameLayout that is this view's only child,
 * then forwards clicks on the search field, filter button, time and price sort controls and
 * list-mode toggle to one OnSearchClickListener. With a listener set, a sort click gives the
 * chosen control changedColor and the other unChangedColor. onMeasure and onLayout hand this
 * view's full size to the container. Without a listener, clicks do nothing except the clear icon,
 * which still empties the field.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;

public class SearchResultViewGroup extends ViewGroup {

	private LayoutInflater inflater;
	private FrameLayout mContainer;
	private EditText searchTerm;
	private Button searchFilter;
	private ImageView clearSearch;
	private Button searchTime;
	private LinearLayout searchPrice;
	private ImageView searchListChange;
	private ImageView searchPriceFlag;
	private TextView searchPriceText;

	private OnSearchClickListener onSearchClickListener;
	
	/**
	 * Background colors loaded in init; changedColor marks the active sort control and
	 * unChangedColor the inactive one.
	 */
	private int changedColor;
	private int unChangedColor;
	private Context mContext;
	public SearchResultViewGroup(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public SearchResultViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public SearchResultViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		init();
	}

	private void init(){
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		mContainer = new FrameLayout(getContext());  
		
		// Inflating with a null root drops the layout attributes of the XML root; the FrameLayout,
		// added as this view's only child at the end of init, holds the result.
		mContainer.addView(inflater.inflate(R.layout.search_items, null));  
		
		searchTerm=(EditText) mContainer.findViewById(R.id.search_term);
		searchTerm.requestFocus();
		searchTerm.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onSearchClick(v);
			}
		});
		
		clearSearch=(ImageView) mContainer.findViewById(R.id.clear_search);
		clearSearch.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Clearing hides the icon and empties the field even with no listener set; only
				// the callback depends on one.
				clearSearch.setVisibility(View.GONE);
				searchTerm.setText("");
				if(onSearchClickListener!=null){
					onSearchClickListener.onCLearSearch();
				}
			}
		});
		
		searchFilter=(Button) mContainer.findViewById(R.id.search_filter);
		searchFilter.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onSearchClick(v);
			}
		});
		searchPriceFlag=(ImageView) mContainer.findViewById(R.id.search_price_flag);
		searchTime=(Button) mContainer.findViewById(R.id.search_time);
		
		Resources r=mContext.getResources();
		changedColor=r.getColor(R.color.search_selected_background);
		unChangedColor=r.getColor(R.color.search_unselected_background);
		searchTime.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		searchPrice=(LinearLayout) mContainer.findViewById(R.id.search_price);
		searchPrice.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		
		searchPriceText=(TextView) mContainer.findViewById(R.id.search_price_text);
		searchPriceText.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		searchListChange=(ImageView) mContainer.findViewById(R.id.view_change_button);
		// Starts in small-list mode; each tap on the toggle flips this tag between smallList and
		// bigList.
		searchListChange.setTag("smallList");
		searchListChange.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		addView(mContainer);
	}
	private void onButtonClick(View v){
		if(onSearchClickListener!=null){
			// The price container and its label share this branch, so tapping either highlights
			// price, dims time and passes the price flag image to the listener.
			if(v.getId()==R.id.search_price||v.getId()==R.id.search_price_text){
				searchTime.setBackgroundColor(unChangedColor);
				searchPrice.setBackgroundColor(changedColor);
				onSearchClickListener.onFilterPrice(searchPriceFlag);
			}else if(v.getId()==R.id.search_time){
				// Choosing time hides the price flag; nothing in this class shows it again, and
				// only the price branch hands it to the listener.
				searchPriceFlag.setVisibility(View.GONE);
				searchTime.setBackgroundColor(changedColor);
				searchPrice.setBackgroundColor(unChangedColor);
				onSearchClickListener.onFilterTime();
			}else if(v.getId()==R.id.view_change_button){
				// the tag holds the current list mode; switch icon and mode
				String type=v.getTag().toString();
				// The listener receives the mode before the switch: with the tag at smallList, a
				// tap reports smallList, then shows the btn_list_sma icon and sets the tag to
				// bigList.
				onSearchClickListener.onSearchListChange(type);
				if(type.equals("smallList")){
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_list_sma));
					v.setTag("bigList");
				}else{
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_list_big));
					v.setTag("smallList");
				}
			}
		}
	}
	

	@Override  
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The container fills the whole view: with l=10 and r=330 the width is 320, and it is laid
		// out from 0 to 320 in this view's own coordinates.
		int width=r - l;  
		int height=b - t;
		mContainer.layout(0, 0, width, height);  
	}  

	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);  
	}
	
	private void onSearchClick(View v){
		if(onSearchClickListener!=null){
			switch (v.getId()) {
			case R.id.search_term:
				onSearchClickListener.onSearch(); 
				break;
			case R.id.search_filter:
				onSearchClickListener.onSearchFilter();
				break;
			default:
				break;
			}
		}
	}

	public void setOnSearchClickListener(
			OnSearchClickListener onSearchClickListener) {
		this.onSearchClickListener = onSearchClickListener;
	}
	
	public interface OnSearchClickListener{
		public void onSearch();
		public void onSearchFilter();
		public void onFilterTime();
		public void onFilterPrice(ImageView priceFlag);
		public void onSearchListChange(String type);
		public void onCLearSearch();
	}

	public void setSearchKeyWord(String keyWord) {
		if(searchTerm!=null){
			searchTerm.setText(keyWord);
			if(clearSearch!=null){
				// The clear icon is only ever shown here, never hidden, so an empty keyword leaves
				// its visibility unchanged.
				if(keyWord.length()>0){
					clearSearch.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
}
