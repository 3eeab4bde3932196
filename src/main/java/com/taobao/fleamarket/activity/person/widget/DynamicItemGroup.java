package com.taobao.fleamarket.activity.person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A horizontal bar of DynamicBarItem cells, each looked up by a string tag such as PRAISED, FOCUS
 * or FANS.
 */
public class DynamicItemGroup extends LinearLayout {
	private String TAG = "DynamicItemGroup";
	public static final String PRAISED = "praised";
	public static final String FOCUS = "focus";
	public static final String FANS = "fans";

	private Map<String, DynamicBarItem> map = new HashMap<String, DynamicBarItem>();

	public DynamicItemGroup(Context context) {
		super(context);
		initView(context);
	}

	public DynamicItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DynamicItemGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	/**
	 * if you want to modify the item's content, you can first get it
	 */
	public DynamicBarItem getItem(String name){
		// Returns null for a tag that has never been added.
		if (map.containsKey(name)) {
			return map.get(name);
		}
		return null;
	}
	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * do not worry about the same tag, it will add once, and always return the
	 * instance you need
	 * @param tag : unique tag for add the view corresponding to
	 * @return  the view bean instance
	 */
	public DynamicBarItem addItem(String tag) {
		// Adding is idempotent per tag: a repeated tag returns the existing cell and adds no
		// second view.
		DynamicBarItem item = null;
		if (!map.containsKey(tag)) {
			LogUtil.debug(TAG, tag + "is a new tag");
			item = new DynamicBarItem(getContext());
			LinearLayout.LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Every cell has weight 1, so the cells split the width equally. They appear left to
			// right in the order their tags were first added.
			params.weight = 1;
			addView(item, params);
			map.put(tag, item);
		} else {
			LogUtil.debug(TAG, tag + "  already exist");
			item = map.get(tag);
		}
		return item;
	}

	public DynamicBarItem showRedDot(String tag) {
		DynamicBarItem item = null;
		// An unknown tag is ignored. The method returns null whether or not the tag exists.
		if (map.containsKey(tag)) {
			item = map.get(tag);
			item.showNewThingsIcon();
		}
		return null;
	}

	public DynamicBarItem clearRedDot(String tag) {
		DynamicBarItem item = null;
		// An unknown tag is ignored. The method returns null whether or not the tag exists.
		if (map.containsKey(tag)) {
			item = map.get(tag);
			item.hideNewThingsIcon();
		}
		return null;
	}
	private void resetView(){
		for(int i=0;i<map.size();i++){
			
		}
	}

}
