/*
 * A ViewGroup for drilling down through administrative divisions. It hosts one inflated layout
 * whose container is filled with one button per Division that ChinaDivisionUtil returns for a
 * location id. Each id shown is pushed on a stack. Tapping a button records that division as
 * current, shows its children and tells OnCityChanged whether the list stopped because there were
 * none. comeBack pops the stack to show the parent level again, and getCurrDivision blanks
 * repeated names before returning.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;
import java.util.Stack;

public class ChinaDivisionView extends ViewGroup {

	private LayoutInflater inflater ;
	/**
	 * A stack of the location ids requested so far; the top is the level on screen and the size is
	 * the depth used by builderCategory.
	 */
	private Stack<String> divisions = new Stack<String>();
	private LinearLayout mContainer ;	
	private View rootView ;
	private Context mContext ;
	
	public ChinaDivisionView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public ChinaDivisionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
		init();
	}

	public ChinaDivisionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context ;
		init();
	}
	
	private void init(){
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.china_division, null);
		mContainer = (LinearLayout) this.rootView.findViewById(R.id.division_body);
		addView(rootView);
	}
	
	/**
	 * With the stack [root, prov], it pops prov, shows root again and returns true; it returns
	 * false when the stack is or becomes empty, or when the parent query yields nothing.
	 */
	public boolean comeBack(){
		boolean fromChange = false;
		if(!divisions.empty()){
			divisions.pop();
			if(!divisions.empty()){
				fromChange = showCity(divisions.peek());
			}
		}
		return fromChange ;	
	}
	
	private Division currDivision ; 

	/**
	 * The id is pushed even when its query yields nothing, so a tap on a division with no children
	 * still adds an entry that comeBack later pops.
	 */
	public boolean show(String id){
		divisions.push(id);
		return showCity(id);
	}
	
	private boolean showCity(String id){
		boolean changed = false;
		if(null != id){
			List<Division> divisions = ChinaDivisionUtil.builder(mContext).query(id);
			// When there are no children the container is left as it is, so the current list stays
			// visible.
			if(null != divisions && divisions.size() > 0){
				builderCategory(divisions);
				changed = true;
			}
		}
		return changed ;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		rootView.layout(0, 0, width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		rootView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	public void builderCategory(List<Division> categoryBeans) {
		mContainer.removeAllViews();
		if(null != categoryBeans && categoryBeans.size() > 0){
			View viewItem = null;
			Button city_names ;
			// show pushes before this runs, so level counts the list being drawn; at the third
			// level the change_flag marker is hidden.
			int level = divisions.size();			
			for (Division bean : categoryBeans) {
				viewItem = inflater.inflate(R.layout.china_division_item , null);
				city_names = (Button) viewItem.findViewById(R.id.city_name);
				city_names.setText(bean.district);				
				city_names.setOnClickListener(cityOnClickListener);
				if(level == 3){
					viewItem.findViewById(R.id.change_flag).setVisibility(View.GONE);
				}
				
				// The tag carries the Division to cityOnClickListener.
				city_names.setTag(bean);
				mContainer.addView(viewItem);
			}
		}
	}


	public void setCurrDivision(Division currDivision) {
		this.currDivision = currDivision ;
	}
	/**
	 * Edits the stored Division in place, comparing the original values: with province, city and
	 * district all equal, both city and district become null.
	 */
	public Division getCurrDivision() {
		if(currDivision != null){
			String province = currDivision.province;
			String city = currDivision.city ;
			String district = currDivision.district;
			if(StringUtil.isEqual(province, city))
				currDivision.city = null;
			if(StringUtil.isEqual(province, district))
				currDivision.district = null;
			if(StringUtil.isEqual(city, district))
				currDivision.district = null;			
		}
		
		return currDivision ;
	}

	private OnCityChanged onCityChanged ; 
	public void setOnCityChanged(OnCityChanged onCityChanged) {
		this.onCityChanged = onCityChanged;
	}
	
	OnClickListener cityOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Division bean = (Division) v.getTag();
			currDivision = bean ;
			// isFinal is true when the tapped division has no children to show.
			boolean isChangeCity = show(bean.locationId);
			if(onCityChanged != null){
				onCityChanged.onChanged(bean , !isChangeCity);
			}
		}
	};
	
	public interface OnCityChanged{
		public void onChanged(Division bean, boolean isFinal);
	}
	
}
