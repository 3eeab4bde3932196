/*
 * Shows one trade as a list row: order status, the first order's picture, title and price, the
 * total, the creation date, a chat contact link and up to two action buttons. loadData stores the
 * trade and fills the views, then updateActionBtn runs a chain of status processors that set which
 * action buttons show and what they say. onClick then picks the screen to open from the clicked
 * button's current text, so the labels set by the processors are also the action keys. Screens
 * open only through the ActivityInterface set by setActivityInterface.
 */
package com.taobao.fleamarket.activity.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.OrderInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.WangWangInfo;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.net.URLEncoder;

public class TradesInfoHeadView extends LinearLayout implements View.OnClickListener {
	private TextView tvStatus;
	private ImageView ivPrc;     
	private TextView tvTitle;    
	private TextView tvPrice;    
	private TextView tvTotalPrice;
	private TextView tvTime;     
	private TextView tvShip;
	private TextView btnPay;
	private TextView btnClose;
	private TextView tvWangWang;
	private AlertDialog mDialog;
	private ActivityInterface mInterface;
	private TradeInfo mTradeInfo;
	/**
	 * Starts false, so the action buttons stay hidden until showActionBtn is called.
	 */
	private boolean isShowActionBtn;
	
	// Chain of responsibility: each processer handles its status or passes it on to the next one
	private class StatusProcesser {
		StatusProcesser mProcesser;
		StatusProcesser(StatusProcesser processer) {
			this.mProcesser = processer;
		}
		public boolean process(String status) {
			tvShip.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);   
			btnClose.setVisibility(View.GONE);
			return true;
		}
	}
	
	/**
	 * Takes the refund status as well; its two-argument process is the entry point when a refund
	 * status exists.
	 */
	private class RefundStatusProcesser extends StatusProcesser {
		RefundStatusProcesser(StatusProcesser processer) {
			super(processer);
		}
		public boolean process(String refund_status, String status) {
			// For a refund in progress it puts a fresh waiting-for-shipment and shipped pair in
			// front of the full chain, so those statuses are tested first; the full chain still
			// covers waiting-for-payment and the hide-all fallback.
			if("<font color=\"red\">退款中</font>".equals(refund_status)) {
				return new WaitingLogisticsProcesser(new HasLogisticsProcesser(this.mProcesser)).process(status);
			} else {
				return this.mProcesser.process(status);
			}
		}
	}
	
	private class WaitingLogisticsProcesser extends StatusProcesser {
		WaitingLogisticsProcesser(StatusProcesser processer) {
			super(processer);
		}
		@Override
		public boolean process(String status) {
			// Tests the stored trade's status rather than the argument; every shown caller passes
			// that same status.
			if("等待卖家发货".equals(mTradeInfo.getStatus())) {
				tvShip.setVisibility(View.GONE);    			
				btnPay.setText("我要发货");
				btnPay.setVisibility(View.VISIBLE);
				btnClose.setText("关闭交易");
				// The close button gets its label but stays hidden, so only the ship action is
				// offered.
				btnClose.setVisibility(View.GONE);
				return true;
			} else {
				return this.mProcesser.process(status);
			}			
		}
	}
	
	private class WaitingPayProcesser extends StatusProcesser {
		WaitingPayProcesser(StatusProcesser processer) {
			super(processer);
		}
		@Override
		public boolean process(String status) {
			if("等待买家付款".equals(status)) {
				tvShip.setVisibility(View.GONE);    			
				btnPay.setText("修改价格");
				btnPay.setVisibility(View.VISIBLE);
				btnClose.setText("关闭交易");
				btnClose.setVisibility(View.VISIBLE);
				return true;
			} else {
				return this.mProcesser.process(status);
			}			
		}
	}

	private class HasLogisticsProcesser extends StatusProcesser {
		HasLogisticsProcesser(StatusProcesser processer) {
			super(processer);
		}
		@Override
		public boolean process(String status) {
			if("卖家已发货".equals(status)) {
				// A dummy shipment needs no logistics, so only the label shows and no actions are
				// offered.
				if(mTradeInfo.isDummyShipment()) {
					tvShip.setVisibility(View.VISIBLE);  
					tvShip.setText("已发货(无需物流)");
					btnPay.setVisibility(View.GONE);   
					btnClose.setVisibility(View.GONE); 
					
				} else {
					tvShip.setVisibility(View.GONE);    
					tvShip.setText("已发货");
			        btnPay.setVisibility(View.GONE);   
			        btnPay.setText("查看物流");
					// Only the modify-logistics button is visible here; the view-logistics label
					// is set on a hidden button.
					btnClose.setVisibility(View.VISIBLE); 
					btnClose.setText("修改物流");
					
				}
				return true;
			} else if("交易成功".equals(status)) {
				if(mTradeInfo.isDummyShipment()) {
					tvShip.setVisibility(View.VISIBLE);  
					tvShip.setText("已发货(无需物流)");
					btnPay.setVisibility(View.GONE);   
					btnClose.setVisibility(View.GONE); 
					
				} else {
					tvShip.setVisibility(View.GONE);    
					tvShip.setText("已发货");
			        btnPay.setVisibility(View.GONE);   
			        btnPay.setText("查看物流");
					// Once the trade succeeds both buttons are hidden; their labels are still set.
					btnClose.setVisibility(View.GONE); 
					btnClose.setText("修改物流");
					
				}
				
				return true;
			} else {
				return this.mProcesser.process(status);
			}
		}
	}

	public TradesInfoHeadView(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflates the row layout into this view, wires the views in init, and on platforms before Ice
	 * Cream Sandwich applies a rounded background drawable.
	 */
	public TradesInfoHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.trades_control_item,
                this);
		this.setOrientation(LinearLayout.VERTICAL);
		this.init();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.findViewById(R.id.ln_item_bg).setBackgroundResource(R.drawable.trades_rounded);
		}
	}
	
	public TradesInfoHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.trades_control_item,
                this);
		this.setOrientation(LinearLayout.VERTICAL);
		this.init();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.findViewById(R.id.ln_item_bg).setBackgroundResource(R.drawable.trades_rounded);
		}
	}

	/**
	 * Registers this view as the click listener for both buttons, the chat link and the row
	 * itself, so onClick handles all four.
	 */
	private void init() {
		tvStatus = (TextView) findViewById(R.id.tv_status);
		ivPrc  = (ImageView) findViewById(R.id.iv_pic);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvTotalPrice =(TextView) findViewById(R.id.tv_total_price);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvShip = (TextView) findViewById(R.id.tv_ship);
		btnPay = (TextView) findViewById(R.id.btn_pay);
		btnClose  = (TextView) findViewById(R.id.btn_close);
		tvWangWang = (TextView) findViewById(R.id.tv_wangwang);
		btnPay.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		tvWangWang.setOnClickListener(this);
		this.setOnClickListener(this);
	}
	
	/**
	 * Expects a non-null trade; a missing or empty order list leaves the picture, title and price
	 * views unchanged.
	 */
	public void loadData(TradeInfo tradeInfo) {
		this.mTradeInfo = tradeInfo;
		OrderInfo info = null;
		if(null != tradeInfo.getOrders() 
				&& null != tradeInfo.getOrders().getOrder()
				&& tradeInfo.getOrders().getOrder().size() > 0) {
			info = tradeInfo.getOrders().getOrder().get(0);
		}
		
		// A non-empty refund status is shown instead of the trade status, and it is parsed as
		// HTML, so markup such as the red font tag shows as styling.
		tvStatus.setText(Html.fromHtml("订单状态: " + (StringUtil.isEmpty(tradeInfo.getRefund_status()) ? tradeInfo.getStatus() : tradeInfo.getRefund_status())));	
		if(null != info) {
			ImageUtil.loadImage(info.getPic_path(), ivPrc);
		
			tvTitle.setText(info.getTitle());    
			tvPrice.setText(info.getPrice()); 
		}
		// Float.parseFloat throws NumberFormatException when the price or post fee is not a
		// number, which stops loadData before the total and date are set.
		float price = Float.parseFloat(tradeInfo.getPrice());
		float post_fee = Float.parseFloat(tradeInfo.getPost_fee());
		tvTotalPrice.setText(Html.fromHtml("总计(含运费) : <font color=\"#000000\">￥" + tradeInfo.getPayment() + "</font>"));
		// Keeps the first ten characters of the creation string; a shorter string throws
		// StringIndexOutOfBoundsException.
		tvTime.setText(tradeInfo.getCreated().substring(0, 10)); 
		
		btnPay.setVisibility(View.GONE);
		btnClose.setVisibility(View.GONE);
		
		updateActionBtn();
	}
	
	public TradeInfo getData() {
		return this.mTradeInfo;
	}
	
	/**
	 * The tag is set even when info is null, so the chat click still has a contact name; only the
	 * text, icon and colour need the status info.
	 */
	public void loadWangWangInfo(String ww, WangWangInfo info) {
		if(null != info) {
			tvWangWang.setText("  " + ww);
			// An online contact gets the online icon and black text; any other status gets the
			// offline icon and gray text.
			if("在线".equals(info.getStatus())) {
				tvWangWang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_wangwang, R.color.transparent, R.color.transparent, R.color.transparent);
				tvWangWang.setTextColor(Color.BLACK);
			} else {
				tvWangWang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_wangwang_offline, R.color.transparent, R.color.transparent, R.color.transparent);
				tvWangWang.setTextColor(Color.GRAY);
			}
		}
		tvWangWang.setTag(ww);
	}
	
	/**
	 * Refreshes the price views after the stored trade has changed; the total shown is the trade's
	 * payment field, as plain text rather than HTML.
	 */
	public void updatePrice() {
		tvPrice.setText(mTradeInfo.getPrice()); 
		float price = Float.parseFloat(mTradeInfo.getPrice());
		float post_fee = Float.parseFloat(mTradeInfo.getPost_fee());
		float total_price = post_fee + price;
		tvTotalPrice.setText("总计(含运费): ￥" + mTradeInfo.getPayment());
	}
	
	/**
	 * With no trade loaded or buttons turned off, everything is hidden. Otherwise the order is
	 * waiting-for-shipment, waiting-for-payment, shipped or succeeded, then the hide-all fallback;
	 * the first processor whose status matches sets the views and the rest are skipped.
	 */
	public void updateActionBtn() {
		if(!isShowActionBtn || null == mTradeInfo) {
			tvShip.setVisibility(View.GONE);
	        btnPay.setVisibility(View.GONE);   
			btnClose.setVisibility(View.GONE); 
			return;
		}
		
		if(!StringUtil.isEmpty(mTradeInfo.getRefund_status())){
			RefundStatusProcesser processer = new RefundStatusProcesser(new WaitingLogisticsProcesser(new WaitingPayProcesser(new HasLogisticsProcesser(new StatusProcesser(null)))));
			processer.process(mTradeInfo.getRefund_status(),mTradeInfo.getStatus());
		} else{
    		StatusProcesser processer = new WaitingLogisticsProcesser(new WaitingPayProcesser(new HasLogisticsProcesser(new StatusProcesser(null))));
			processer.process(mTradeInfo.getStatus());
        }
	}
	
	public void showActionBtn(){
		isShowActionBtn = true;
		updateActionBtn();
	}
	
	public void hideActionBtn(){
		isShowActionBtn = false;
		updateActionBtn();
	}
	
	/**
	 * Built once and cached; callers set the message before each show. The positive button only
	 * dismisses, while the negative button opens the shipment screen.
	 */
	AlertDialog getDialog() {
		if(null == mDialog) {
			mDialog = new AlertDialog.Builder(this.getContext())
			.setCancelable(false)
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					mDialog.dismiss();
				}
			})
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getContext(), BaseActivity.class);
					intent.putExtra("control_type", BaseActivity.ControlType.TradesInfoShipControl);
					intent.putExtra("trade_id", mTradeInfo.getId());
					intent.putExtra("title", "发货信息");	
					if(null != mInterface) {
						// Request code 100 is shared by every screen this view opens, so the
						// result handler cannot tell them apart by code.
						mInterface.startActivityForResult(intent, 100);
					}	
				}
			})
			.create();
		}
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// Both buttons are handled alike; the action comes from the button's current text, so the
		// same button can mean ship, change price, close or view logistics.
		if(v.getId() == R.id.btn_pay || v.getId() == R.id.btn_close) {
			if(v instanceof TextView) {
				TextView tv = (TextView) v;
				if("我要发货".equals(tv.getText()) || "修改物流".equals(tv.getText())) {
			    	// While a refund is in progress, shipping first asks for confirmation in the
			    	// dialog; in every other case the shipment screen opens at once.
			    	if("<font color=\"red\">退款中</font>".equals(mTradeInfo.getRefund_status())){
			    		getDialog().setMessage("亲，你确定要发货吗？");
			    		getDialog().show();
			    	} else{
				    	Intent intent = new Intent(v.getContext(), BaseActivity.class);
						intent.putExtra("control_type", BaseActivity.ControlType.TradesInfoShipControl);
						intent.putExtra("trade_id", mTradeInfo.getId());
						intent.putExtra("title", "发货信息");	
						if(null != mInterface) {
							mInterface.startActivityForResult(intent, 100);
						}
			    	}
				} else if("修改价格".equals(tv.getText())) {
			    	Intent intent = new Intent(v.getContext(), BaseActivity.class);
					intent.putExtra("control_type", BaseActivity.ControlType.TradesInfoPriceControl);
					intent.putExtra("trade_id", mTradeInfo.getId());
					intent.putExtra("title", "修改价格");	
					if(null != mInterface) {
						mInterface.startActivityForResult(intent, 100);
					}	
				} else if("关闭交易".equals(tv.getText())) {
			    	Intent intent = new Intent(v.getContext(), BaseActivity.class);
					intent.putExtra("control_type", BaseActivity.ControlType.TradesCloseControl);
					intent.putExtra("trade_id", mTradeInfo.getId());
					intent.putExtra("title", "关闭交易");	
					if(null != mInterface) {
						mInterface.startActivityForResult(intent, 100);
					}	
				} else if("查看物流".equals(tv.getText())) {
			    	Intent intent = new Intent(v.getContext(), BaseActivity.class);
					intent.putExtra("control_type", BaseActivity.ControlType.LogisticsDetialControl);
					intent.putExtra("trade_id", mTradeInfo.getId());
					intent.putExtra("title", "查看物流");	
					if(null != mInterface) {
						mInterface.startActivityForResult(intent, 100);
					}	
				}
			}
		} else if(v.getId() == R.id.tv_wangwang) {
			// The contact name from the tag is Base64-encoded with the platform's default charset
			// and then URL-encoded. The first order's item id is added only when positive.
			String wwurl = "waplugin://ww";
			try {
				wwurl += "?sellerNick=" + URLEncoder.encode(Base64.encodeToString(v.getTag().toString().getBytes(), Base64.NO_WRAP), "utf-8");
				long item_id = mTradeInfo.getOrders().getOrder().get(0).getNum_iid();
				if(item_id > 0) {
					wwurl += "&itemId=" + item_id;
				}
				Intent intent = new Intent();
				intent.setClass(v.getContext(), SimpleHybridActivity.class);
				intent.putExtra("URL", wwurl);
				if(null != this.mInterface) {
					this.mInterface.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
        	// Any other click, such as on the row itself, opens the trade detail screen.
        	Intent intent = new Intent(v.getContext(), BaseActivity.class);
			intent.putExtra("control_type", BaseActivity.ControlType.TradesInfoControl);
			intent.putExtra("trade_id", mTradeInfo.getId());	
			intent.putExtra("title", "订单详情");	
			if(null != mInterface) {
				mInterface.startActivityForResult(intent, 100);
			}	
		}
	}

	/**
	 * Until this is set, clicks build intents but open nothing, because every launch checks for a
	 * null interface.
	 */
	public void setActivityInterface(ActivityInterface mInterface) {
		this.mInterface = mInterface;
	}

}
