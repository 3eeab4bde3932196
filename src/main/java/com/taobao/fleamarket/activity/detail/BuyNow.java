/*
 * Checkout screen for a single item: it reads the item's fields from intent extras, shows them,
 * and submits a trade-creation request. The offline extra picks the mode: 0 gives online only, 1
 * gives meet-in-person only, and any other value gives both, with tabs to switch. Online mode
 * fetches the user's address list in the background, picks a default, and lets the user choose
 * another through AddressList (request code 1). The confirm click validates input for the current
 * state, then calls the remote method on a background queue. Results are posted to the main
 * looper, where success opens a payment web page and failure shows a toast.
 */
package com.taobao.fleamarket.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.top.EasyTop;
import com.taobao.android.remoteobject.top.TopRemoteCallback;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.taobao.fleamarket.activity.WebViewActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.Address;
import com.taobao.fleamarket.bean.ItemDetailDO;
import com.taobao.fleamarket.bean.TopBaseInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.CommonCallBack;
import com.taobao.fleamarket.datamanage.MyAddressListService;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ExceptionToastUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BuyNow extends BaseActivity {
	/**
	 * Intent key whose value is appended to the click-tracking label when the user confirms.
	 */
	public static final String FROM = "FROM";
	private static final int onlinebuy = 1;
	private static final int offlinebuy = 2;
	/**
	 * Supplies the out_id value, a fresh random number for each confirm click.
	 */
	private static Random random = new Random();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_now);
		
		itemImage = (ImageView) findViewById(R.id.item_image);
		itemTitle = (TextView) findViewById(R.id.item_title);
		itemPrice = (TextView) findViewById(R.id.item_price);
		address = (TextView) findViewById(R.id.address);
		confirmBuy = (TextView) findViewById(R.id.confirm_buy);
		
		Intent intent = this.mActivity.getIntent();
		this.from = intent.getStringExtra(FROM);
		itemData = new ItemDetailDO();
		itemData.title = intent.getStringExtra("itemTitle");
		itemData.price = intent.getDoubleExtra("itemPrice", 0);
		itemData.city = intent.getStringExtra("city");
		itemData.picUrl = intent.getStringExtra("picUrl");
		itemData.canBuy = intent.getBooleanExtra("canBuy", false);
		// A missing extra gives 0, which means online only.
		itemData.offline = intent.getIntExtra("offline", 0);
		itemData.setArea(intent.getStringExtra("area"));
		itemData.id = intent.getStringExtra("id");
		itemData.postPrice = intent.getDoubleExtra("postPrice", 0);
		
		
		itemTitle.setText(itemData.title);
		itemPrice.setText("￥" + StringUtil.doubleToString(itemData.price));
		imageUtil.loadImage(itemData.picUrl, itemImage);
		
		offlineTab = (TextView) findViewById(R.id.offlineTab);
		onlineTab = (TextView) findViewById(R.id.onlineTab);
		content = (ViewGroup)findViewById(R.id.content);
		
		address.setText(itemData.getArea());
		
		offline = (TextView) findViewById(R.id.tradeWay);
		
		// state, mDefaultAddress and noAddressState are read at click time, so they reflect the
		// latest tab switch and address fetch or pick.
		confirmBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Page.ctrlClicked(CT.Button, "购买宝贝_" + from);
				final UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
				final Map<String, String> paramMap = new HashMap<String, String>();
				// out_id is the text of a random double, for example "0.7315...".
				paramMap.put("out_id", "" + random.nextDouble());
				paramMap.put("num_id", itemData.id);
				paramMap.put("num", "1");
				// mDefaultAddress stays null until the address fetch returns, so both checks are
				// needed: one for a fetch that found nothing, one for a fetch not yet done.
				if(state == onlinebuy) {
					if(noAddressState) {
						ToastUtil.get().toast("无法获取收货地址", BuyNow.this.mActivity);
						return;
					}
					if(mDefaultAddress == null) {
						ToastUtil.get().toast("无法获取收货地址", BuyNow.this.mActivity);
						return;
					}
					// excway is 0 for online and 1 for meet-in-person, matching the two states.
					paramMap.put("excway", "" + 0);
					paramMap.put("address_id", "" + mDefaultAddress.deliverId);
				}
				else if(state == offlinebuy) {
					paramMap.put("excway", "" + 1);
					// offlineView exists whenever state can be offlinebuy, because both require
					// offline != 0.
					EditText editTextName = (EditText)offlineView.findViewById(R.id.name);
					EditText editTextPhone = (EditText)offlineView.findViewById(R.id.phone);
					String buyerName = "" + editTextName.getText();
					if(StringUtil.isEmpty(buyerName)) {
						Toast.makeText(mActivity, "请输入收件人姓名", Toast.LENGTH_SHORT).show();
						return;
					}
					String buyerPhone = "" + editTextPhone.getText();
					// Exactly eleven digits are accepted. "12345678901" passes, while a ten-digit
					// number or one with a leading "+" fails.
					if(!buyerPhone.matches("[0-9]{11}")) {
						Toast.makeText(mActivity, "手机号码应该是11位数字", Toast.LENGTH_SHORT).show();
						return;
					}
					paramMap.put("new_name", buyerName);
					paramMap.put("new_mobile", buyerPhone);
				} 
				// The request runs off the main thread. Its callback's thread is not fixed, so UI
				// work is handed to a main-looper Handler.
				DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
					@Override
					public void run() {
						EasyTop.get().methodAndVersionIs("taobao.trade.idle.create", "2.0")
						.sessionIs(userLoginInfo.getTopSession())
						.parameterIs(paramMap)
						.returnClassIs(BuyResponse.class)
						.execute(new TopRemoteCallback(){
							@Override
							public void onTopReturn(RemoteContext context, Map<String, Object> params, final Object response) {
								// The Handler is bound to the main looper, so the toasts and
								// activity start run on the UI thread. The single empty message
								// only triggers handleMessage.
								Handler handler = new Handler(Looper.getMainLooper()) {
									@Override
									public void handleMessage(Message msg) {
										// getId returns null when any level of the response is
										// missing, so a non-blank value means the trade was
										// created.
										final String alipayNo = ((BuyResponse)response).getId();
										if(StringUtil.isNotBlank(alipayNo)) {
											if(StringUtil.isNotBlank(((BuyResponse)response).getOrderId())) {
												try {
													// Tracking errors are caught and logged so they
													// cannot stop the payment page from opening.
													TBS.Ext.trade(((BuyResponse)response).getOrderId());
												}
												catch(Throwable t) {
													Log.e("UT", "", t);
												}
											}
											Intent webintent = new Intent(BuyNow.this.mActivity, WebViewActivity.class);
											// The page query carries the returned trade number,
											// the session id and fixed client parameters.
											String webViewUrl = "https://mali.alipay.com/w/trade_pay.do?";
											webViewUrl += "alipay_trade_no=" + alipayNo;
											webViewUrl += "&s_id=" + userLoginInfo.getSid();
											webViewUrl += "&refer=tbc&tclient=android&taobaoclient=fs";
											webintent.putExtra("webViewUrl", webViewUrl);
											mActivity.startActivity(webintent);
										}
										else {
											// A toast appears only when the code parses to a
											// nonzero number. Known sub-codes are matched as
											// substrings and get their own messages; otherwise the
											// server message is shown.
											if(StringUtil.stringToLong(((BuyResponse)response).getCode()) != 0) {
												if(((BuyResponse)response).getSub_code().matches("(.)*max_buy_quantity_exceeded(.)*"))
													Toast.makeText(mActivity, "亲，已有人拍下此宝贝但还未付款，您还有机会哦", Toast.LENGTH_SHORT).show();
												else if(((BuyResponse)response).getSub_code().matches("(.)*buyer_too_many_unpaid_orders(.)*"))
													Toast.makeText(mActivity, "亲，您有太多未付款订单了", Toast.LENGTH_SHORT).show();
												else 
													Toast.makeText(mActivity, ((BuyResponse)response).getMsg(), Toast.LENGTH_SHORT).show();
											}
										}
									}
								};
								Message msg = new Message();
								handler.sendMessage(msg);
							}
							@Override
							public void onFailed(RemoteContext context, Map<String, Object> params, Exception ex) {
								super.onFailed(context, params, ex);
								// Transport failures get the shared exception toast after the base
								// class handles them.
								ExceptionToastUtil.get().toastException(ex, BuyNow.this.mActivity);
							}
						});
					}
				});
			}
		});
		
		// The online view is built unless the mode is meet-in-person only. Its total adds postage,
		// so a price of 100 with postage of 10 shows 110.
		if(itemData.offline != 1) {
			onlineView = getLayoutInflater().inflate(R.layout.online_trade, null);
			TextView confirmPrice = (TextView) onlineView.findViewById(R.id.confirm_price);
			confirmPrice.setText("￥" + StringUtil.doubleToString(itemData.price + itemData.postPrice));
			TextView postPrice = (TextView) onlineView.findViewById(R.id.post_price);
			postPrice.setText("￥" + StringUtil.doubleToString(itemData.postPrice) + " 快递");
		}
		// The offline view is built unless the mode is online only. Its price leaves out postage.
		if(itemData.offline != 0) {
			offlineView = getLayoutInflater().inflate(R.layout.offline_trade, null);
			TextView offlineConfirmPrice = (TextView)offlineView.findViewById(R.id.confirm_price);
			offlineConfirmPrice.setText("￥"+ StringUtil.doubleToString(itemData.price));
		}

		// For values other than 0 and 1 both views exist, online is shown first, and the tabs swap
		// between them.
		if(itemData.offline == 0) {
			this.offline.setText(" | 线上交易");
			state = onlinebuy;
			content.addView(onlineView);
		}
		else if(itemData.offline == 1) {
			state = offlinebuy;
			this.offline.setText(" | 见面交易");
			content.addView(offlineView);
		}
		else {
			this.offline.setText(" | 在线/同城");
			state = onlinebuy;
			content.addView(onlineView);
			onlineTab.setVisibility(View.VISIBLE);
			offlineTab.setVisibility(View.VISIBLE);
			// Gray marks the selected tab.
			onlineTab.setBackgroundResource(R.color.button_gray);
			offlineTab.setBackgroundResource(R.color.button_white);
			offlineTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swapping the view and setting state together keeps the confirm validation in
					// step with the form the user sees.
					content.removeAllViewsInLayout();
					content.addView(offlineView);
					state = offlinebuy;
					offlineTab.setBackgroundResource(R.color.button_gray);
					onlineTab.setBackgroundResource(R.color.button_white);
				}
			});
			onlineTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					content.removeAllViewsInLayout();
					state = onlinebuy;
					content.addView(onlineView);
					offlineTab.setBackgroundResource(R.color.button_white);
					onlineTab.setBackgroundResource(R.color.button_gray);
				}
			});
		}
		FleamarketContextCache contextCache = ApplicationUtil.getFleamarketContextCache();
		// Addresses are fetched only when the online view exists, so onlineView is non-null when
		// the callback runs.
		if(itemData.offline != 1) {
			MyAddressListService.get().getMyAddressList(contextCache, new CommonCallBack(){
				@Override
				public void callback() {
				}
				@Override
				public void callback(final MtopBaseReturn response) {
					if(onlineView != null) {
						Handler handler = new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								final TextView buyerAddressInfo = (TextView)onlineView.findViewById(R.id.buyerAddressInfo);
								final View addressRow = onlineView.findViewById(R.id.addressRow);
								final MyAddressList myAddressList = (MyAddressList)msg.obj;
								Address defaultAddress = null;
								if(myAddressList.addressList != null) {
									// The last address whose status is true wins. If none has it,
									// the first address is used. If the list is null or empty,
									// noAddressState is set and tapping the address row does
									// nothing.
									for(Address address : myAddressList.addressList) {
										if(address.isStatus()) {
											defaultAddress = address;
										}
									}
								}
								if(defaultAddress == null) {
									if(myAddressList.addressList != null && myAddressList.addressList.size() > 0) {
										defaultAddress = myAddressList.addressList.get(0);
									}
								}
								if(defaultAddress != null) {
									mDefaultAddress = defaultAddress;
									buyerAddressInfo.setText(getBuyerAddressText(defaultAddress));
								}
								else {
									buyerAddressInfo.setText("无法获取收货地址");
									noAddressState = true;
								}
								addressRow.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(noAddressState == false) {
											Intent intent = new Intent(mActivity, AddressList.class);
											intent.putExtra("addresses", myAddressList.addressList);
											// Request code 1 is the value onActivityResult
											// matches.
											mActivity.startActivityForResult(intent, 1);
										}
									}
								});
							}
						};
						// When retCount is below 1, no message is posted and the address row keeps
						// its layout text.
						if(response.retCount() >= 1) {
							// a failed lookup is shown as an empty address list
			            	if(!"SUCCESS".equalsIgnoreCase(response.getRetCodeAtIndex(0))) {
			            		MyAddressList myAddressListTmp = new MyAddressList();
			            		myAddressListTmp.addressList = new ArrayList<Address>();
			            		response.setData(myAddressListTmp);
			            	}
							// msg.obj carries the response data, which handleMessage casts to
							// MyAddressList.
							Message msg = new Message();
							msg.obj = response.getData();
							handler.sendMessage(msg);
						}
					}
				}
				@Override
				public void callback(Exception ex) {
					ExceptionToastUtil.get().toastException(ex, BuyNow.this.mActivity);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 and result code 1, both set by AddressList, are handled. The picked
		// address replaces mDefaultAddress, so the next confirm sends its deliverId.
		if(requestCode == 1) {
			if(resultCode == 1) {
				Address address = (Address) data.getSerializableExtra("address");
				TextView buyerAddressInfo = (TextView)onlineView.findViewById(R.id.buyerAddressInfo);
				buyerAddressInfo.setText(getBuyerAddressText(address));
				this.mDefaultAddress = address;
			}
		}
	}
	
	/**
	 * Name and mobile run together on the first line, and the address parts follow on the second.
	 */
	private String getBuyerAddressText(Address address) {
		return address.fullName + address.mobile + "\n" + address.province
				+ address.city + address.area + address.addressDetail;
	}
	
	/**
	 * Nested holders that BuyResponse reaches through trade_idle_create_response.order_result.
	 */
	public static class TradeInfo {
		public OrderResult order_result;
	}
	
	public static class OrderResult {
		public String alipay_url;
		public String alipay_no;
		public String tid;
	}
	
	/**
	 * Both getters catch the exception thrown when any level is missing and return null instead.
	 */
	public static class BuyResponse extends TopBaseInfo {
		public TradeInfo trade_idle_create_response;
		@Override
		public String getId() {
			String s = null;
			try {
				s = trade_idle_create_response.order_result.alipay_no;
			} catch(Exception e) {}
			return s;
		}
		public String getOrderId() {
			String s = null;
			try {
				s = trade_idle_create_response.order_result.tid;
			} catch(Exception e) {}
			return s;
		}
	}
	
	public static class MyAddressList {
		public ArrayList<Address> addressList;
	}

	private ItemDetailDO itemData;
	private ImageUtil imageUtil;

	private ImageView itemImage;
	private TextView itemTitle;
	private TextView itemPrice;
	private TextView address;
	private TextView offline;
	private TextView confirmBuy;
	
	private TextView offlineTab;
	private TextView onlineTab;
	
	private View onlineView;
	private View offlineView;
	
	private ViewGroup content;
	
	/**
	 * Holds onlinebuy or offlinebuy. It is set during setup and by the tab clicks, and read by the
	 * confirm click.
	 */
	private int state;
	
	/**
	 * Set to true only when the fetched list gives no address, and nothing resets it.
	 */
	private boolean noAddressState = false;
	
	/**
	 * The address whose deliverId is sent with an online purchase. It is set by the fetch callback
	 * or by the AddressList result.
	 */
	private Address mDefaultAddress;
	private String from = "";
}
