/*
 * Shows the local queue of items waiting to be posted, as read from PostUtil. A tap opens one item
 * in the posting screen, and a long press deletes it after a confirmation dialog. itemPostBeanList
 * is the in-memory copy handed to the adapter. It is reloaded from PostUtil when a "POST_DONE"
 * notification arrives and after a successful activity result, and the empty-state footer is shown
 * or hidden each time. finish dismisses the dialog and unregisters the notification observer.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.ItemPostBean;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.PostUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PostItemControl extends BaseControl {
	private ListView mListView;
	private PostItemAdapter mAdapter;
	private AlertDialog mDialog;
	/**
	 * Index picked by the last long press; set to -1 once the dialog closes, which the delete
	 * button checks.
	 */
	private int mPosition;
	/**
	 * Set after a result reloads the list; a later back press then reports result code 200.
	 */
	private boolean isChanged;
	private Observer postDownObserver;
    /**
     * Kept in the same order as PostUtil's stored list, because a deletion removes the same index
     * from both.
     */
    private List<ItemPostBean> itemPostBeanList = new ArrayList<ItemPostBean>();

	public PostItemControl(ActivityInterface mInteface) {
		super(mInteface);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.list_view);
		findViewById(R.id.ln_bg).setBackgroundColor(Color.WHITE);
		mListView = (ListView) findViewById(android.R.id.list);
		mAdapter = new PostItemAdapter(getActivity());
		LinkedList<ItemPostBean> resultList = PostUtil
				.getAllPostItem(ApplicationUtil.getFleamarketContextCache());
		if (resultList != null) {
			itemPostBeanList.addAll(resultList);
		}
		mAdapter.addItemTop(itemPostBeanList);
		 // The footer is added before setAdapter, as older ListView versions require, and is not
		 // selectable. It holds the empty-state views looked up below.
		 mListView.addFooterView(LayoutInflater.from(
			        mListView.getContext()).inflate(R.layout.empty_item, null,
			        false), null, false);
		 
		 // With an empty queue, the footer shows the "no posting queue" message.
		 if (itemPostBeanList == null || itemPostBeanList.size() < 1)
			 {
			      mListView.findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
			       ((TextView)mListView.findViewById(R.id.tv_empty_item)).setText("亲，您暂无发布队列!");
			      }
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The intent carries the bean, its list position as "location" and a title.
				// PersonBaseFragment.startActivity turns PushControl into a PostFragment.
				ItemPostBean itemPostBean = mAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), BaseActivity.class);
				intent.putExtra("control_type", BaseActivity.ControlType.PushControl);
				intent.putExtra("data", itemPostBean);
				intent.putExtra("location", position);
				intent.putExtra("title", "发布队列");
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog does not block, so mPosition is set before either button can be
				// pressed.
				showDialog();
				mPosition = position;
				return true;
			}
		});
		// Keep the returned observer so finish can unregister it.
		postDownObserver = NotificationCenter.defaultCenter().addObserver("POST_DONE", new NotificationReceiver() {
			
			@Override
			public void receive(Notification notification) {
				// Clear first, then refill from storage, so the list mirrors PostUtil rather than
				// growing on each notification.
				itemPostBeanList.clear();
				LinkedList<ItemPostBean> resultList = PostUtil
						.getAllPostItem(ApplicationUtil.getFleamarketContextCache());
				if (resultList != null) {
					itemPostBeanList.addAll(resultList);
				}
				mAdapter.addItemTop(itemPostBeanList);
				 if (itemPostBeanList == null || itemPostBeanList.size() < 1)
					 {
					      mListView.findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
					       ((TextView)mListView.findViewById(R.id.tv_empty_item)).setText("亲，您暂无发布队列!");
					      }
				 else mListView.findViewById(R.id.ln_empty_item).setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void showDialog(){
		if (mDialog == null) {
			// Built once and reused. It cannot be cancelled, so it only closes through a button,
			// and each button resets mPosition.
			mDialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							if (mPosition > -1) {
								// Removes the item from memory and then from storage at the same
								// index. With items [A, B, C] and mPosition 1, B leaves both
								// lists. POST_DELETE is then broadcast.
								itemPostBeanList.remove(mPosition);
								 if (itemPostBeanList == null || itemPostBeanList.size() < 1)
								 {
								      mListView.findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
								       ((TextView)mListView.findViewById(R.id.tv_empty_item)).setText("亲，您暂无发布队列!");
								      }
								mAdapter.addItemTop(itemPostBeanList);
								PostUtil.removePostItem(ApplicationUtil
										.getFleamarketContextCache(), mPosition);
								mPosition = -1;
								mAdapter.notifyDataSetChanged();
								NotificationCenter.defaultCenter().post(new PersonNotification("POST_DELETE"));
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// hide rather than dismiss keeps the dialog for reuse; finish
							// dismisses it for good.
							mDialog.hide();
							mPosition = -1;
						}
					}).create();
			mDialog.setMessage("亲，你确定要删除未发布宝贝吗？");
		}
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts Activity.RESULT_OK (-1) or 1 as a reason to reload from storage; any other code
		// only redraws the list.
		if (resultCode == Activity.RESULT_OK || resultCode == 1) {
			itemPostBeanList.clear();
			LinkedList<ItemPostBean> resultList = PostUtil
					.getAllPostItem(ApplicationUtil.getFleamarketContextCache());
			if (resultList != null) {
				itemPostBeanList.addAll(resultList);
			}
			mAdapter.addItemTop(itemPostBeanList);
			 if (itemPostBeanList == null || itemPostBeanList.size() < 1)
			 {
			      mListView.findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
			       ((TextView)mListView.findViewById(R.id.tv_empty_item)).setText("亲，您暂无发布队列!");
			      }
			 else mListView.findViewById(R.id.ln_empty_item).setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			isChanged = true;
		}else {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Unregistering stops later POST_DONE notifications from touching this control's list and
		// views.
		NotificationCenter.defaultCenter().removeObserver(postDownObserver);
	}

	@Override
	public void onBackPressed() {
		if (isChanged) {
			setResult(200, null);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	public class PostItemAdapter extends BaseListAdapter<ItemPostBean> {

		public PostItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only the first use inflates the row layout.
			if (convertView == null) {
				convertView = PostItemControl.this.getActivity().getLayoutInflater().inflate(
						R.layout.post_list_item, null);
			}
			ItemPostBean itemPostBean = getItem(position);
			convertView.setTag(position);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			TextView tvTime = (TextView) convertView.findViewById(R.id.time);
			// Items with no title show a fixed placeholder name instead.
			tvTitle.setText(itemPostBean.getItemPostDO().getTitle() == null?"没有名称宝贝"
					:itemPostBean.getItemPostDO().getTitle());
			tvTime.setText(itemPostBean.getSaveDate());
			return convertView;
		}

	}
}
