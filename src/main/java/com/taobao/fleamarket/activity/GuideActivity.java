/*
 * Shows a three-page swipeable guide and then hands off to the main activity. onCreate turns the
 * launching intent into one aimed at MainActivity. init inflates the pages and attaches the
 * adapter and scroll listener. The listener starts that intent and closes the guide once the pager
 * reaches the last page.
 */
package com.taobao.fleamarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<View> list;
	private Intent tbIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The incoming intent is reused so its extras and data travel on to MainActivity; a fresh
		// one is made only when none exists.
		tbIntent = getIntent();
		if (tbIntent == null) {
			tbIntent = new Intent();
		}
		tbIntent.setClassName(this, "com.taobao.fleamarket.activity.MainActivity");
		tbIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		try {
			init();
		} catch (OutOfMemoryError e) {
			System.gc();  
            if(tbIntent != null)
            startActivity(tbIntent);
            finish();
		}
	}

	@Override
	public void parseSchemeIntent(Intent intent) {
		
	}

	private void init () {
		LayoutInflater inflater = getLayoutInflater();
		list = new ArrayList<View>();
		View act1 = inflater.inflate(R.layout.guidance_one, null);
		View act2 = inflater.inflate(R.layout.guidance_two, null);
		View act3 = inflater.inflate(R.layout.guidance_three, null);
		list.add(act1);
		list.add(act2);
		list.add(act3);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.guidance_activity,
				null);
		viewPager = (ViewPager) view.findViewById(R.id.guidance_pager);
		setContentView(view);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
	}
	class MyListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int position, float arg1, int arg2) {
			// onPageScrolled fires many times per drag, so isFinishing stops a second launch. With
			// three pages this triggers once position reaches 2.
			if (position == (list.size() - 1) && !isFinishing()) {
				if (tbIntent != null)
					startActivity(tbIntent);
				finish();
			}
		}

		public void onPageSelected(int position) {
		}

	}

	class MyAdapter extends PagerAdapter {
		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page View itself, so identity comparison matches a key
			// to its page.
			return view == o;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read back.
			return null;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}

	// 防止用户按back键提前退出
	@Override
	public void onBackPressed() {
		return;
	}


}
