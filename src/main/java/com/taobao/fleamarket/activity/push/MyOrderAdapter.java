/*
 * Adapts grouped order data into a flat list of rows, one per order, each showing an image, title,
 * price, end time and a resale button. addItemTop replaces the rows and addItemLast appends them;
 * both go through the synchronized addData. The shown methods never call notifyDataSetChanged, so
 * the caller has to refresh the view after adding. A tap on a row's button reads the bound Order
 * from the button's tag, builds an ItemPostDO from it, removes the current fragment and posts a
 * "RESELL_DONE" notification that carries the item.
 */
package com.taobao.fleamarket.activity.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.bean.ItemPostDO;
import com.taobao.fleamarket.bean.MyOrderBean;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private BaseFragmentActivity mBaseFragmentActivity;
	private LayoutInflater inflater;
	private ArrayList<Order> list = new ArrayList<Order>();
	
	public MyOrderAdapter(BaseFragmentActivity fragmentActivity) {
		this.mBaseFragmentActivity = fragmentActivity;
		// The inflater stays null when the activity or its mActivity is null; getView then builds
		// one from the parent's context.
		if(fragmentActivity != null && fragmentActivity.mActivity != null){
			inflater = LayoutInflater.from(fragmentActivity.mActivity.getBaseContext());
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
        return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order = list.get(position);
		ViewHolder viewHolder  = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if(inflater == null){
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.order_item, null);
			viewHolder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price);
			viewHolder.time = (TextView)convertView.findViewById(R.id.time);
			viewHolder.resaleButton = (Button)convertView.findViewById(R.id.resale_button);
			// The listener is attached only when a view is inflated. It reads the Order from the
			// button's tag, so a recycled view acts on whichever order it was last bound to.
			viewHolder.resaleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Order order = (Order) v.getTag();
					reSellItem(order);
				}
			});
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// This must run for recycled views too. Otherwise a tap would resell the order the view
		// showed before.
		viewHolder.resaleButton.setTag(order);
		
		// The size suffix is appended to the full URL, so ".../a.jpg" becomes
		// ".../a.jpg_110x110.jpg".
		ImageUtil.loadImage(order.orderInfo.picUrl + "_110x110.jpg", viewHolder.itemImg);
		viewHolder.title.setText(order.orderInfo.title);
		viewHolder.price.setText(StringUtil.doubleToString(order.orderInfo.price));
		viewHolder.time.setText(order.endTime);
		
		// Both branches set text, color, background and enabled state, because a recycled view
		// keeps whatever the previous row set. Status 1 disables the button; any other status
		// enables it.
		if(order.orderInfo.status == 1) {
			viewHolder.resaleButton.setText("正在转卖");
			viewHolder.resaleButton.setTextColor(mBaseFragmentActivity.mActivity.getResources().getColor(R.color.theme_market_desc));
			viewHolder.resaleButton.setBackgroundResource(R.drawable.resale_selected_button);
			viewHolder.resaleButton.setEnabled(false);
		} else {
			viewHolder.resaleButton.setText("一键转卖");
			viewHolder.resaleButton.setTextColor(mBaseFragmentActivity.mActivity.getResources().getColor(R.color.white));
			viewHolder.resaleButton.setBackgroundResource(R.drawable.resale_button);
			viewHolder.resaleButton.setEnabled(true);
		}
		return convertView;
	}
	
	public class Order {
		public MyOrderBean.OrderInfo orderInfo;
		public String endTime;
		public boolean isMarginTop = false; //分割线，条目右上角距离上一个条目的距离
		public boolean archive = false; // 已转移
	}
	
	public class ViewHolder {
		ImageView itemImg;
		TextView title;
		TextView price;
		TextView time;
		Button resaleButton;
	}
	
	public void addItemLast(List<MyOrderBean.OrdersInfo> newItems){
		if (newItems != null) {
			addData(newItems);
		}
	}
	
	public void addItemTop(List<MyOrderBean.OrdersInfo> newItems){
		if (newItems != null) {
			// Clearing first makes this a replace rather than an append. A null list leaves the
			// rows unchanged.
			list.clear();
			addData(newItems);
		}
	}

	/**
	 * Each group adds one Order per entry, and every Order copies the group's archive and endTime.
	 * Only the first order of a group keeps isMarginTop false, so a group of 3 gives false, true,
	 * true. Groups with null orders are skipped.
	 */
	private synchronized void addData(List<MyOrderBean.OrdersInfo> newItems) {
		for(MyOrderBean.OrdersInfo bean : newItems) {
			if(bean.orders == null) {
				continue;
			}
			for(int i=0; i<bean.orders.size(); i++) {
				Order order = new Order();
				order.orderInfo = bean.orders.get(i);
				order.archive = bean.archive;
				order.endTime = bean.endTime;
				if(i > 0) {
					order.isMarginTop = true;
				}
				list.add(order);
			}
		}
	}
	
	//一键转卖商品
	private void reSellItem(Order order) {
		ItemPostDO itemPostDO = new ItemPostDO();
		String[] pics = new String[1];
		pics[0] = order.orderInfo.picUrl;
		itemPostDO.setMainPic(pics);
		// The price is scaled to hundredths and rounded to a long. For example, 19.9 * 100 gives
		// 1989.9999999999998, which rounds to 1990.
		itemPostDO.setOriginalPrice(Math.round(order.orderInfo.oriPrice*100));
		// The resale_title string is prepended to the order's own title.
		itemPostDO.setTitle(mBaseFragmentActivity.mActivity.getString(R.string.resale_title) + order.orderInfo.title);
		itemPostDO.setResell(true);
		itemPostDO.setOrderId(order.orderInfo.id);
		itemPostDO.setArchive(order.archive);
		DefaultNotification notification = new DefaultNotification("RESELL_DONE");
		notification.userInfo().put("RESELL_ITEM", itemPostDO);
		// The fragment is removed before observers receive the notification.
		mBaseFragmentActivity.removeFragment();
		NotificationCenter.defaultCenter().post(notification);
	}
}
