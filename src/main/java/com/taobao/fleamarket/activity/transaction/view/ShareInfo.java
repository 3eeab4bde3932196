/*
 * Shows a tappable banner inviting the user to share what an order earned. Tapping logs a
 * "Sharing" click and opens FlauntActivity in "single" mode with the order id read from this
 * view's tag, so callers must set the tag before a tap.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.FlauntActivity;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 订单分享提示条，点击进入分享页面
 */
public class ShareInfo extends LinearLayout {

	@XView(R.id.tvShareTip)
	private FishTextView tvShareTip;
	
	public ShareInfo(final Context context) {
		super(context);
		initView(context);
	}

	public ShareInfo(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ShareInfo(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context) {

		// The listener is on the whole layout, so a tap anywhere in the banner opens sharing, and
		// view here is this ShareInfo itself.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				TBS.Adv.ctrlClicked(CT.Button, "Sharing");
				// Tag 中保存的是订单号
				String tag = (String)view.getTag();
				FlauntActivity.startActivity(ShareInfo.this.getContext(),"single",tag);
			}
		});
		
		LayoutInflater.from(context).inflate(R.layout.trade_order_share, this);
		XUtil.inject(this, this);
	}
	
	public void setShareTip(String arg){
		// arg is inserted as-is before the 元 unit, e.g. "12" gives 这单又赚了12元,快去分享给好友吧>.
		tvShareTip.setText("这单又赚了"+arg+"元,快去分享给好友吧>");
	}
}
