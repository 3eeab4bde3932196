/*
 * Sets up a list of posted items and loads them from PostUtil on a worker thread. The SingleUiTask
 * runs the NotUiRunnable off the UI thread, stores the result in itemPostBeanList, then redraws
 * the adapter through runOnUi.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.ItemPostBean;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.NotUiRunnable;
import com.taobao.fleamarket.util.PostUtil;
import com.taobao.fleamarket.util.SingleUiTask;

import java.util.List;

public class PostsControl extends BaseControl {
	private ListView mListView;
	private PostsAdapter mAdapter;
	private List<ItemPostBean> itemPostBeanList;

	public PostsControl(ActivityInterface mInteface) {
		super(mInteface);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.list_view);
		mListView = (ListView) findViewById(android.R.id.list);
		mAdapter = new PostsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Reading stored posts happens off the UI thread so onCreate returns at once.
		new SingleUiTask(new NotUiRunnable() {
			@Override
			public void run() {
				// Assigned on the worker thread; the UI only redraws afterwards, through the
				// runOnUi callback.
				itemPostBeanList = PostUtil
						.getAllPostItem(ApplicationUtil.getFleamarketContextCache());
				runOnUi(new Runnable() {
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	public class PostsAdapter extends BaseListAdapter<ItemPostBean> {

		public PostsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
}
