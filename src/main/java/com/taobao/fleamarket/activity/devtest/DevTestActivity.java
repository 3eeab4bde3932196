/*
 * Debug-only menu activity that lists the keys of a static tag-to-fragment map as buttons; tapping
 * one creates that fragment class by reflection and shows it in the overlay container
 * fragment_stub. The adapter is filled in onResume, so the initViews call in onCreate must come
 * first. The back key first hides the overlay before normal back handling, and activity results
 * are forwarded to the fragment opened last. The static instance field refers to the live activity
 * between onCreate and onDestroy.
 */
package com.taobao.fleamarket.activity.devtest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.envconfig.EnvConfig;

import java.util.HashMap;

public class DevTestActivity extends BaseActivity {

	/**
	 * Each key is both a button label and the tag passed to openFragment. Being a HashMap, button
	 * order follows hash order, not the order of these puts. A new entry needs a Fragment class
	 * with a public no-argument constructor, because newInstance requires one.
	 */
	private static HashMap<String, Class> fragmentClasses = new HashMap<String, Class>() {
		{
			put("abtest",ABTestFragment.class);
			put("orange",OrangeFragment.class);
			put("viewTestStub",ViewTestStubFragment.class);
		}
	};
	private ListView itemList;
	private FrameLayout fragmentContainer;
	private ThisAdapter adapter;
	private Fragment currentFragment;

	/**
	 * The container is shown first, then the class is created. Any failure is caught: an unknown
	 * tag yields a null class and a NullPointerException, and instantiation can also throw. The
	 * catch hides the container again and clears currentFragment, so results are no longer
	 * forwarded. replace swaps out whatever fragment was shown before.
	 */
	private void openFragment(String tag){
		try {
			fragmentContainer.setVisibility(View.VISIBLE);
			Class clz = fragmentClasses.get(tag);
			currentFragment = (Fragment) clz.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_stub,currentFragment).commit();
		} catch(Throwable t){
			t.printStackTrace();
			fragmentContainer.setVisibility(View.GONE);
			currentFragment = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the most recently opened fragment gets results; before any open, or after a failed
		// one, the result stops here.
		if(currentFragment!=null){
			currentFragment.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void parseSchemeIntent(Intent intent) {}
	public static DevTestActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside a debug environment the activity finishes at once and skips layout setup, so
		// instance is never set.
		if(!EnvConfig.current.getDebug()){
			this.finish();
			return ;
		}
		instance = this;
		setContentView(R.layout.dev_test_main);
		initViews();
	}

	/**
	 * Returns true only when it actually hid the overlay, which lets onKeyUp consume the back key.
	 * Hiding changes only visibility: the fragment stays attached and currentFragment still
	 * receives results.
	 */
	private boolean hideFragment(){
		boolean hidden = false;
		if(fragmentContainer.getVisibility()==View.VISIBLE){
			fragmentContainer.setVisibility(View.GONE);
			hidden = true;
		}
		return hidden;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The item array is rebuilt from the map on every resume.
		adapter.tigger();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the overlay is visible, releasing back hides it and consumes the event; otherwise
		// default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK  && hideFragment()) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void initViews(){
		FrameLayout root = (FrameLayout)findViewById(R.id.dev_root);
		root.setBackgroundColor(Color.GREEN);
		itemList = (ListView)findViewById(R.id.test_item_list);
		adapter = new ThisAdapter();
		itemList.setAdapter(adapter);
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment_stub);
		fragmentContainer.setBackgroundColor(Color.YELLOW);
		// The container starts hidden; openFragment makes it visible.
		fragmentContainer.setVisibility(View.GONE);
	}

	class ThisAdapter extends BaseAdapter {
		private String[] mItems = null;

		public void tigger(){
			// An array sized to the key count is filled in place by toArray. For example, with
			// three entries mItems gets length 3, holding the three keys in hash order. An empty
			// map returns before notifyDataSetChanged.
			mItems = new String[fragmentClasses.keySet().size()];
			fragmentClasses.keySet().toArray(mItems);
			if(mItems == null || mItems.length<=0){
				return ;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before the first tigger call, mItems is null and the list shows zero rows.
			return mItems==null?0:mItems.length;
		}

		@Override
		public String getItem(int position) {
			return mItems==null?null:mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled buttons are reused, but text, tag and listener are reset on every bind, so
			// a recycled button opens the tag it currently shows.
			if(convertView == null){
				convertView = new Button(DevTestActivity.this);
			}
			Button v = (Button)convertView;
			v.setTextSize(18.0f);
			v.setGravity(Gravity.CENTER);
			v.setText(getItem(position));
			v.setTag(getItem(position));
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read from the clicked view at click time, so it always matches
					// the label on screen.
					String t = (String)v.getTag();
					openFragment(t);
				}
			});

			return convertView;
		}

	}

}
