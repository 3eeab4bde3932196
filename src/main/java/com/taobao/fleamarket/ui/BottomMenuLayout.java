/*
 * Inflates the bottom tab bar layout into this view and makes it act as a single-selection tab
 * strip. A click on a tab icon, its label or the point button resets every tab to its unselected
 * drawable and text color, then highlights the tab that matches the clicked view's id. The click
 * is then passed on to the optional BottomMenuListener with the clicked view, so the caller can
 * switch content. onChanged(int) selects a tab by id from code and follows the same path as a
 * touch.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;

public class BottomMenuLayout extends RelativeLayout implements View.OnClickListener {
	
	private ImageView home, search, person, push, setup;
	TextView home_tv, search_tv, person_tv, push_tv, setup_tv;
	
	/**
	 * Inflation must come before init(), because every findViewById there looks up children that
	 * exist only once bottom_menu has been inflated into this layout.
	 */
	public BottomMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_menu, this);
		init();
	}
	public void init(){
		// The publish tab is selected through point_button; the push icon and the push label get
		// no listener of their own here.
		findViewById(R.id.point_button).setOnClickListener(this);
		
		push = (ImageView) findViewById(R.id.tab_push);
		home = (ImageView) findViewById(R.id.tab_home);
		home.setOnClickListener(this);
		person = (ImageView) findViewById(R.id.tab_person);
		person.setOnClickListener(this);
		search = (ImageView) findViewById(R.id.tab_search);
		search.setOnClickListener(this);
		setup = (ImageView) findViewById(R.id.tab_setup);
		setup.setOnClickListener(this);
		theme = (ImageView) findViewById(R.id.tab_theme);
		theme.setOnClickListener(this);
		
		push_tv = (TextView) findViewById(R.id.tab_push_text);
		home_tv = (TextView) findViewById(R.id.tab_home_title);
		home_tv.setOnClickListener(this);
		person_tv = (TextView) findViewById(R.id.tab_person_text);
		person_tv.setOnClickListener(this);
		search_tv = (TextView) findViewById(R.id.tab_search_text);
		search_tv.setOnClickListener(this);
		setup_tv = (TextView) findViewById(R.id.tab_setup_text);
		setup_tv.setOnClickListener(this);
		theme_tv = (TextView) findViewById(R.id.tab_theme_text);
		theme_tv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		onChanged(v);
	}
	
	/**
	 * Returns all six tabs to their unselected drawable and the plain tab_text_color, so onChanged
	 * can highlight exactly one tab afterwards.
	 */
	public void clear(){
		push.setImageResource(R.drawable.tab_publish);		
		push_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		home.setImageResource(R.drawable.tab_home);		
		home_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		setup.setImageResource(R.drawable.tab_setup);
		setup_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		
		search.setImageResource(R.drawable.tab_search);
		search_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		
		person.setImageResource(R.drawable.tab_person);
		person_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		theme.setImageResource(R.drawable.tab_theme);
		theme_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));	
		
	}
	private ImageView theme;
	TextView theme_tv;
	/**
	 * Selects a tab by view id without a touch; if the id is not found under this layout,
	 * findViewById gives null and nothing changes and no listener is called.
	 */
	public void onChanged(int id){
		onChanged(findViewById(id));
	}
	/**
	 * Each icon id and its text id share a case, so tapping either one highlights the same tab; an
	 * id that matches no case leaves every tab cleared but still notifies the listener.
	 */
	private void onChanged(View v){
		if(v != null){
			clear();
			switch (v.getId()) {
			case R.id.point_button:
				push.setImageResource(R.drawable.tab_publish_selected);		
				push_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			case R.id.tab_search:
			case R.id.tab_search_text:
				search.setImageResource(R.drawable.tab_search_selected);		
				search_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			case R.id.tab_theme:
			case R.id.tab_theme_text:
				theme.setImageResource(R.drawable.tab_theme_selected);		
				theme_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			case R.id.tab_home:
			case R.id.tab_home_title:
				home.setImageResource(R.drawable.tab_home_selected);		
				home_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			case R.id.tab_person:
			case R.id.tab_person_text:
				person.setImageResource(R.drawable.tab_person_selected);		
				person_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			case R.id.tab_setup:
			case R.id.tab_setup_text:
				setup.setImageResource(R.drawable.tab_setup_selected);
				setup_tv.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color_sed));	
				break;
			}
			// The listener receives the view that was actually clicked, not a normalized tab id;
			// tapping tab_home_title, for example, passes the TextView rather than the home icon.
			if(bottomMenuListener != null){
				bottomMenuListener.onChanged(v);
			}
		}
	}
	
	/**
	 * 底部menu监听, 切换事件
	 */
	BottomMenuListener bottomMenuListener;
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public BottomMenuLayout setBottomMenuListener(BottomMenuListener bottomMenuListener) {
		this.bottomMenuListener = bottomMenuListener;
		return this;
	}
	public interface BottomMenuListener{
		/**
		 * 切换事件
		 * @param v
		 */
		public void onChanged(View v);
	}
	
}
