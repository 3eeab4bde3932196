/*
 * Shows one trade's details: the buyer's contact and WangWang status, the receiver's address, and
 * the order and Alipay numbers. initData first fetches the trade for the "trade_id" intent extra
 * and fills the views when it arrives. It then requests the full trade info, which refills email
 * and zip and triggers a WangWang status lookup. While the screen is open it listens for
 * "TRADE_PRICE" and "TRADE_STATUS" notifications to refresh the head view, and finish unregisters
 * both observers.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.OrderInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.bean.WangWangInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易内容
 */
public class TradesInfoContentControl extends BaseControl {

	public TradesInfoContentControl(ActivityInterface mInteface) {
		super(mInteface);
	}

	/**
	 * Login info read in initData; its top session is passed to every service request.
	 */
	UserLoginInfo mUserLoginInfo;
	/**
	 * Set from the return value of getTradeInfo; all callbacks read this field rather than their
	 * baseInfo argument.
	 */
	TradeInfo mTradeInfo;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	TradesInfoHeadView tradesInfoHeadView;
	
	/**
	 * Set to true by the subclass before it calls initData.
	 */
	boolean isShowAction;
	
	/**
	 * Must run after the layout is set, since every view here is found by id.
	 */
	void initData() {
		tradesInfoHeadView = (TradesInfoHeadView) findViewById(R.id.trades_info_head);//头像，订单状态等信息
		tradesInfoHeadView.setOnClickListener(null);
		// Parses the legacy string SDK level because setOverScrollMode only exists from API 9.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			((ScrollView) findViewById(R.id.h_scroll)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		mUserLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
		// The result is stored before the callbacks fire, and the second request on the next
		// statement reuses the same object.
		mTradeInfo = UserInfoService.getInstance().getTradeInfo(mUserLoginInfo.getTopSession(), getIntent().getStringExtra("trade_id"), //getTradeInfo获取交易信息
				new BaseUiCallBack<TradeInfo>() {
					@Override
					public void onSuccess(BaseInfo baseInfo) {
						tradesInfoHeadView.loadData(mTradeInfo);

						final OrderInfo orderInfo;
						// Only the first order is shown. With a null or empty order list,
						// orderInfo stays null and the order-number block below is skipped.
						if (mTradeInfo.getOrders() != null && mTradeInfo.getOrders().getOrder() != null &&mTradeInfo.getOrders().getOrder().size() > 0) {
							orderInfo = mTradeInfo.getOrders().getOrder().get(0);
						} else {
							orderInfo = null;
						}
						TextView tv_mail = (TextView) findViewById(R.id.tv_email);
						tv_mail.setText(mTradeInfo.getBuyer_email());

						findViewById(R.id.rl_wangwang).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// waplugin 旺旺插件进行调起
									String url = "waplugin://ww?sellerNick=" + URLEncoder.encode(Base64.encodeToString(mTradeInfo.getBuyer_nick().getBytes(), Base64.NO_WRAP), "utf-8");
									// Reads the first order directly, and any exception here is
									// caught below so the chat is not opened.
									long fishPoolItemId = mTradeInfo.getOrders().getOrder().get(0).getNum_iid();
									if (fishPoolItemId > 0) {
										// The item id is added only when positive, so an id of 0
										// yields just the sellerNick parameter.
										url += "&itemId=" + fishPoolItemId;
									}
									Intent intent = new Intent();
									intent.setClass(v.getContext(), SimpleHybridActivity.class);
									intent.putExtra("URL", url);
									v.getContext().startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						TextView tv_address = (TextView) findViewById(R.id.tv_address);
						TextView tv_name = (TextView) findViewById(R.id.tv_name);
						TextView tv_zip = (TextView) findViewById(R.id.tv_receiver_zip);
						TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
						// The four address parts are joined by single spaces with a trailing
						// space; a null part appears as "null".
						tv_address.setText(mTradeInfo.getReceiver_state() + " "
								+ mTradeInfo.getReceiver_city() + " "
								+ mTradeInfo.getReceiver_district() + " "
								+ mTradeInfo.getReceiver_address() + " ");
						tv_name.setText(mTradeInfo.getReceiver_name());
						tv_zip.setText(mTradeInfo.getReceiver_zip());
						tv_phone.setText(mTradeInfo.getReceiver_mobile());

						if (orderInfo != null) {
							TextView tv_taobao_order = (TextView) findViewById(R.id.tv_taobao_order);
							TextView tv_alipay_order = (TextView) findViewById(R.id.tv_alipay_order);
							TextView tv_create_time = (TextView) findViewById(R.id.tv_create_time);
							tv_taobao_order.setText(orderInfo.getId());
							tv_alipay_order.setText(mTradeInfo.getAlipay_no());
							tv_create_time.setText(mTradeInfo.getCreated());
						}
						
						// Announces that the trade finished loading; listeners get the trade id
						// under the key "trade_id".
						NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_LOAD") {
							@Override
							public Map<Object, Object> userInfo() {
								HashMap<Object, Object> map =  new HashMap<Object, Object>();
								map.put("trade_id", mTradeInfo.getId());
								return map;
							}
						});
					}

					@Override
					public void onFailed(BaseInfo baseInfo) {
						// Shows the service's failure message for the first request.
						Toast.makeText(getActivity(),baseInfo.getMsg(),Toast.LENGTH_LONG).show();
					}
				});


		// Loads the full trade into the same mTradeInfo object, then refills email and zip, which
		// the first request may have left incomplete.
		UserInfoService.getInstance().tradesFulllinfoGet(mUserLoginInfo.getTopSession(), mTradeInfo, new BaseUiCallBack<TradeInfo>() {
					@Override
					public void onSuccess(BaseInfo baseInfo) {
						TextView tv_mail = (TextView) findViewById(R.id.tv_email);
						tv_mail.setText(mTradeInfo.getBuyer_email());
						TextView tv_zip = (TextView) findViewById(R.id.tv_receiver_zip);
						tv_zip.setText(mTradeInfo.getReceiver_zip());
						// Looks up the buyer's WangWang presence only after the full info supplies
						// the nick.
						UserInfoService.getInstance().getWangWangInfo(mTradeInfo.getBuyer_nick(), new BaseUiCallBack<WangWangInfo>() {

							@Override
							public void onSuccess(BaseInfo baseInfo) {
								WangWangInfo wangWangInfo = (WangWangInfo) baseInfo;
                                TextView tv_wangwang = (TextView) findViewById(R.id.tv_wangwang_id);
                                tv_wangwang.setText("  " + mTradeInfo.getBuyer_nick());
								// Exact match on the online status text picks the online icon; any
								// other status, including null, picks the offline icon.
								if ("在线".equals(wangWangInfo.getStatus())) {
									tv_wangwang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_wangwang, R.color.transparent, R.color.transparent, R.color.transparent);
								} else {
									tv_wangwang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_wangwang_offline, R.color.transparent, R.color.transparent, R.color.transparent);
								}
							}

							// On failure the WangWang row keeps its layout defaults.
							@Override
							public void onFailed(BaseInfo baseInfo) {
							}
						});
					}

					@Override
					public void onFailed(BaseInfo baseInfo) {
	                    Toast.makeText(getActivity(),baseInfo.getMsg(),Toast.LENGTH_LONG).show();
					}
				}
		);
		findViewById(R.id.tv_wangwang).setVisibility(View.GONE);
		
		// Kept in a field so finish can remove it; the price is redrawn on every "TRADE_PRICE"
		// post.
		tradePriceObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PRICE", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				tradesInfoHeadView.updatePrice();
			}
		});
		
		// Refreshes the head view's action button whenever a "TRADE_STATUS" notification is
		// posted.
		tradeStatusObserver = NotificationCenter.defaultCenter().addObserver("TRADE_STATUS", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				tradesInfoHeadView.updateActionBtn();
			}
		});
	}
	
	/**
	 * Removes both observers registered in initData so they stop calling into this head view after
	 * the screen closes.
	 */
	@Override
	public void finish() {
		super.finish();
		NotificationCenter.defaultCenter().removeObserver(tradePriceObserver);
		NotificationCenter.defaultCenter().removeObserver(tradeStatusObserver);
	}
	
	private Observer tradePriceObserver;
	private Observer tradeStatusObserver;
}
