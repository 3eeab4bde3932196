/*
 * Shows an order-confirmation screen for one item and turns a confirm tap into a created order
 * followed by a payment. onCreate either fetches the item by its "item_id" extra or builds it from
 * separate extras. Then init() lays out the views, fetches the buyer's address list and wires the
 * confirm button. The chosen address lives in mDefaultAddress, and a pick returned from the
 * address list screen can replace it; when the item has a nonzero templateId, the postage and
 * total are re-quoted for that address's division. Confirming creates an order through
 * IOrderService and hands its pay order id to the payment SDK. Either payment outcome opens the
 * order detail screen and closes this one, while isClicked blocks repeat taps in between.
 */
package com.taobao.fleamarket.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.detail.datamanager.IMyAddressListService;
import com.taobao.fleamarket.activity.detail.datamanager.IOrderService;
import com.taobao.fleamarket.activity.detail.datamanager.MyAddressListServiceImpl;
import com.taobao.fleamarket.activity.detail.datamanager.OrderServiceImpl;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.Address;
import com.taobao.fleamarket.detail.activity.AddressListActivity;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.order.OrderService;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.function.archive.FishStatistic;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.AlipayUtils;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BuildOrderActivity extends BaseActivity {	
	private ItemDetailDO mItemData;
	private TextView mPostPrice;
	private TextView mConfirmPrice;
    private TextView mBuyerAddressInfo;
    private View mAddressRow;
	/**
	 * Shows msg.obj as a toast on the thread that created this activity. failTip and the
	 * order-failure listener post here with a 50 ms delay, and a message whose obj is null is
	 * dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj != null){
		        Toast.showText(BuildOrderActivity.this, msg.obj.toString(),Integer.valueOf(0));
			}
		}
	};
	
	private Address mDefaultAddress;
	/**
	 * Set on the first confirm tap so that later taps are ignored while an order or payment is in
	 * progress. The failure branches in initClick and aliPay, and both payment outcomes, clear it
	 * again.
	 */
	private boolean isClicked;
	
	private TextView mConfirmBuy;
	
    /**
     * The "item_id" extra makes onCreate fetch the item remotely. Without it, the activity reads
     * every item field from separate extras through initParameter.
     */
    public static Intent createIntent(Context context, String itemId) {
		Intent intent = new Intent(context, BuildOrderActivity.class);
		intent.putExtra("item_id", itemId);
		return intent;
	}
	
	@Override
	public void parseSchemeIntent(Intent intent) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which here happens later inside initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(getIntent() != null){
			String itemId = IntentUtils.getStringExtra(getIntent(), "item_id");
			// A non-blank id fetches the item detail asynchronously, and init() runs only if a
			// non-null item arrives. A blank or absent id falls back to the extras read by
			// initParameter.
			if(!StringUtil.isBlank(itemId)) {
				OrderService.getInstance().getItemDetailById(itemId, "0").done(new DoneCallback<MtopBaseReturn>() {
					@Override
					public void onDone(MtopBaseReturn result) {
						// Does nothing when isRunning() is false, so a late response builds no
						// views and does not call finish.
						if(!isRunning()){
							return;
						}
						OrderService.ItemDetailDOResponseParameter itemDetailDOResponseParameter = (OrderService.ItemDetailDOResponseParameter) result.getData();
						// A null payload leaves the screen as it is, since init never runs; a
						// payload without an item closes the activity.
						if (itemDetailDOResponseParameter != null){
							mItemData = itemDetailDOResponseParameter.item;
							if (mItemData != null){
								init();
							}else{
								finish();
							}
						}
					}
				}).fail(new FailCallback<ResponseParameter>() {
					@Override
					public void onFail(ResponseParameter result) {
						if(!isRunning()){
							return;
						}
						// Shows the server message and closes, since there is no item to order.
						Toast.showText(BuildOrderActivity.this, result.getMsg());
						finish();
					}
				});
			} else if (initParameter()) {
				init();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * initView must come first, because getAddressList's callback and initClick both use views
	 * that it looks up.
	 */
	private void init() {
		initView();
		getAddressList();
		initClick();
	}
	
	/**
	 * Fills a fresh ItemDetailDO from extras, with numbers defaulting to 0 and canBuy to false. A
	 * templateId of 0 later turns off postage re-quoting. It returns false only for a null intent,
	 * which onCreate has already ruled out.
	 */
	private boolean initParameter(){
		Intent intent = getIntent();
		if(intent != null){
			mItemData = new ItemDetailDO();
			mItemData.title = IntentUtils.getStringExtra(intent, "itemTitle");
			mItemData.price = IntentUtils.getDoubleExtra(intent, "itemPrice",0);
			mItemData.originalPrice = IntentUtils.getDoubleExtra(intent, "oldPrice",0);
			mItemData.city = IntentUtils.getStringExtra(intent, "city");
			mItemData.picUrl = IntentUtils.getStringExtra(intent, "picUrl");
			mItemData.canBuy = IntentUtils.getBooleanExtra(intent, "canBuy", false);
			mItemData.offline = IntentUtils.getIntExtra(intent, "offline",0);
			mItemData.setArea(IntentUtils.getStringExtra(intent, "area"));
			mItemData.id = IntentUtils.getStringExtra(intent, "id");
			mItemData.postPrice = IntentUtils.getDoubleExtra(intent, "postPrice", 0);
			mItemData.templateId = IntentUtils.getLongExtra(intent, "templateId", 0);
			return true;
		}
		return false;
	}
	
	private void initView(){
		setContentView(R.layout.build_order);
		FishTitleBar mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBarClickInterface(this);
		FishNetworkImageView itemImage = (FishNetworkImageView) findViewById(R.id.item_image);
		TextView itemTitle = (TextView) findViewById(R.id.item_title);
		TextView itemPrice = (TextView) findViewById(R.id.item_price);
		TextView oldPrice = (TextView) findViewById(R.id.old_price);
		TextView address = (TextView) findViewById(R.id.address);
		mConfirmBuy = (TextView) findViewById(R.id.confirm_buy);
		mAddressRow = findViewById(R.id.addressRow);
		mBuyerAddressInfo = (TextView) findViewById(R.id.buyerAddressInfo);
		TextView tradeWay = (TextView) findViewById(R.id.tradeWay);
		tradeWay.setText(" | 交易方式不限");
		
		itemTitle.setText(mItemData.title);
		itemPrice.setText("￥"+StringUtil.doubleToString(mItemData.price));
		// ORs the strike-through flag into the existing paint flags so the old price is drawn
		// crossed out. An original price that is null or 0 shows as empty text.
		oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		if(mItemData.originalPrice != null && mItemData.originalPrice.doubleValue() != 0){
			oldPrice.setText("￥"+StringUtil.doubleToString(mItemData.originalPrice));
		}else{
			oldPrice.setText("");
		}
		
		itemImage.setImageUrl(mItemData.picUrl,ImageSize.JPG_DIP_150);
		address.setText(mItemData.getArea());
		mConfirmPrice = (TextView) findViewById(R.id.confirm_price);
		// The total is item price plus postage; for example, price 120.0 and postPrice 10.0 give
		// 130.0 before doubleToString formats it. A postage quote for the buyer's address redraws
		// it.
		mConfirmPrice.setText("￥"+StringUtil.doubleToString(Double.valueOf(mItemData.price.doubleValue() + mItemData.postPrice.doubleValue())));
		mPostPrice = (TextView) findViewById(R.id.post_price);
		// Html.fromHtml styles the label grey. toChangedPostPrice or onActivityResult replaces the
		// amount once a quote for an address arrives.
		mPostPrice.setText(Html.fromHtml("<font color='#A4A4A4'>快递</font> ￥"+StringUtil.doubleToString(mItemData.postPrice)));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled, but only the home button closes the screen.
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return true;
		}
	}
	
	@DataManager(MyAddressListServiceImpl.class)
	private IMyAddressListService mMyAddressListService;
	
	/**
	 * Shows the chosen address, re-quotes postage for template-priced items, and makes the address
	 * row open the picker with the full list under request code 1. A null list, an empty list or
	 * no chosen address falls through to emptyAddress.
	 */
	private void getAddressList(){
        mMyAddressListService.getMyAddressList(new CallBack<MyAddressListResponse>(this) {
            @Override
            public void callBack(MyAddressListResponse responseParameter) {
                MyAddressList addressList = responseParameter.data;
                Address address = null;
                if(addressList != null  && addressList.addressList != null){
                    // prefer the address marked as default, otherwise take the first one
                    for (Address a : addressList.addressList){
                        if(a.isStatus()){
                            address = a;
                            break;
                        }
                    }
                    if(address == null && addressList.addressList.size() > 0 ){
                        address = addressList.addressList.get(0);
                    }
                    if(address != null){
                        mDefaultAddress = address;
                        mBuyerAddressInfo.setText(getBuyerAddressText(mDefaultAddress));
                        // A templateId of 0 keeps the postage that came with the item. Any other
                        // value asks the server for postage to this address's division.
                        if(mItemData != null && mItemData.templateId != 0){
                            toChangedPostPrice(mDefaultAddress);
                        }
                        
                        mAddressRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BuildOrderActivity.this, AddressListActivity.class);
                                intent.putExtra("addresses", addressList.addressList);
                                startActivityForResult(intent, 1);
                            }
                        });
                        // Returning here skips emptyAddress, which every other path reaches.
                        return;
                    }
                }
                emptyAddress();
            }
        } );
	    
	}
	
	/**
	 * Runs when no address could be chosen. Tapping the text opens the web address manager, but
	 * mDefaultAddress stays null, so the confirm button keeps showing the address error.
	 */
	private void emptyAddress(){
		mBuyerAddressInfo.setText("无法获取收货地址");
		mBuyerAddressInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://my.m.taobao.com/deliver/wap_deliver_address_list.htm";
				WebHybridLauncher.startWithTitle(BuildOrderActivity.this, url, "收货地址管理");
			}
		});
	}
	
	private void initClick() {
		mConfirmBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isClicked is set before any work, so a second tap during the request is ignored.
				// Each early return below resets it.
				if (!isClicked) {
					isClicked = true;
					// The buy-tap event is recorded even when the order is then refused for a
					// missing address.
					tbsAlgorithm(FishStatistic.Event.item_to_buy_statistics);
					if (mDefaultAddress == null) {
						Toast.showText(BuildOrderActivity.this, "无法获取收货地址");
						isClicked = false;
						return;
					}
					
					// Both ids must parse as longs. For example, an item id of "abc" or a null
					// deliverId throws, and the tap ends with the order-failure toast.
					Long itemId, deliverId;
					try {
						itemId = Long.parseLong(mItemData.id);
						deliverId = Long.parseLong(mDefaultAddress.deliverId);
					} catch (Exception e) {
						Toast.showText(BuildOrderActivity.this, "下单失败！");
						isClicked = false;
						return;
					}
					// The pay event is recorded only after both ids are valid.
					tbsAlgorithmOrder();
					IOrderService orderService = DataManagerProxy.createProxy(IOrderService.class, OrderServiceImpl.class);
					// Success goes to aliPay. A server-side failure toasts the response message
					// through mHandler, while a transport error only re-enables the button.
					orderService.createOrder(deliverId, itemId, new CallBack<IOrderService.OrderResponse> (BuildOrderActivity.this){
						
			            @Override
			            public void callBack(IOrderService.OrderResponse responseParameter) {
			            	aliPay(responseParameter);
			            }
			        }, new MTopCallback.MTopCallbackListener() {
						
						@Override
						public void onResponseFailed(Object mResponseParameter,
								MtopBaseReturn response) {
							isClicked = false;
							Message msg = mHandler.obtainMessage();
							msg.obj = response.getMsg();
							mHandler.sendMessageDelayed(msg, 50);
						}
						
						@Override
						public void onResponseError(RemoteContext remoteContext,
								Map map, Exception e) {
							isClicked = false;
						}
					});
				}
			}
		});
	}
	
    /**
     * Payment starts only when both bizOrderId and payOrderId are present. bizOrderId is first
     * reported to TBS.Ext.trade, and any Throwable from it is logged and ignored so tracking
     * cannot block payment. Missing ids give the generic failure text. A response with no data
     * shows its own message if it has one, otherwise the generic text.
     */
    private void aliPay(IOrderService.OrderResponse responseParameter){
        if(responseParameter != null && responseParameter.data != null){
            if(!StringUtil.isEmptyOrNullStr(responseParameter.data.bizOrderId) &&  !StringUtil.isEmptyOrNullStr(responseParameter.data.payOrderId)){
                try {
                    TBS.Ext.trade(responseParameter.data.bizOrderId);
                } catch (Throwable e) {
                    Log.e("UT", "", e);
                }
                pay(responseParameter.data.payOrderId, responseParameter.data.bizOrderId);
                return;
            }else{
                failTip("下单失败！");
            }
        }else{
            if( responseParameter != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMsg()) ){
                failTip(responseParameter.getMsg());
            }else{
                failTip("下单失败！");
            }
        }
    }
    
    /**
     * Posts the toast through the handler after 50 ms and clears isClicked so the buyer can tap
     * confirm again.
     */
    private void failTip(String message){
        Message msg = mHandler.obtainMessage();
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, 50);
        isClicked = false;
    }
	
	/**
	 * alipayNo is the pay order id and orderId is the business order id. Success and failure end
	 * the same way: the button is re-enabled, the order detail for orderId opens, this screen
	 * closes, and the SDK memo is toasted, falling back to a fixed success or failure text.
	 */
	private void pay(String alipayNo, final String orderId){
		AlipayUtils.quickPay(this, alipayNo, new PayTask.OnPayListener() {

			@Override
			public void onPaySuccess(Context context, String resultStatus,
					String memo, String result) {
				isClicked = false;
				startOrderDetail(orderId);
				if(!StringUtil.isEmptyOrNullStr(memo)){
					Toast.showText(context, memo);
		        }else{
		        	Toast.showText(context, "支付成功");
		        }
			}
			
			@Override
			public void onPayFailed(Context context, String resultStatus,
					String memo, String result) {
				isClicked = false;
				startOrderDetail(orderId);
				if(!StringUtil.isEmptyOrNullStr(memo)){
					Toast.showText(context, memo);
		        }else{
		        	Toast.showText(context, "支付失败");
		        }
			}
		});
	}
	
	/**
	 * finish() removes this screen, so pressing back from the order detail does not return to the
	 * confirm button.
	 */
	private void startOrderDetail(String orderId){
		OrderDetailActivity.startActivity(this, orderId);
		finish();
	}
	
	/**
	 * Requests postage for the address's divisionCode, which must parse as a long, as must the
	 * item id. When a non-empty postageFeeStr comes back, postageFee is divided by 100 for display
	 * and added to the item price. For example, postageFee 1250 gives 12.5, and with price 100.0
	 * the total becomes 112.5.
	 */
	private void toChangedPostPrice(Address address){
		IMyAddressListService.PostageRequest request = new IMyAddressListService.PostageRequest();
		request.itemId = Long.parseLong(mItemData.id);
		request.divisionId= Long.parseLong(address.divisionCode);
		mMyAddressListService.getPostage(request, new CallBack<IMyAddressListService.PostageResponse>(this) {
			public void callBack(IMyAddressListService.PostageResponse responseParameter) {
				if(responseParameter != null && responseParameter.data != null && 
						mConfirmPrice != null && mPostPrice != null
						&& !StringUtil.isEmptyOrNullStr(responseParameter.data.postageFeeStr)){
					// The try catches a null postageFee even when postageFeeStr is present; in
					// that case the displayed prices stay as they were.
					try {
						// postage fee comes in cents
						Double price = (double)responseParameter.data.postageFee.longValue()/100d;
						mPostPrice.setText("￥"+StringUtil.doubleToString(price));
						mConfirmPrice.setText("￥"+StringUtil.doubleToString(Double.valueOf(mItemData.price.doubleValue() + price.doubleValue())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});	
	}
	
	/**
	 * Commits an analytics event with the item id, the current time in milliseconds and, for a
	 * logged-in user, the user id, all as strings. Any Throwable is printed and swallowed, so
	 * tracking never interrupts ordering.
	 */
	private void tbsAlgorithm(FishStatistic.Event paramEvent)
	   {
	       try {
	           Properties localProperties = new Properties();
	           if (UserLoginInfo.getInstance().isLogin()) {
	               localProperties.put("userId", "" + UserLoginInfo.getInstance().getUserId());
	           }
	           
	           localProperties.put("itemId", "" + mItemData.id);
	           localProperties.put("happen_time", "" + System.currentTimeMillis());
	           TBSUtil.commitEvent(paramEvent, localProperties);
	       } catch (Throwable e) {
	           e.printStackTrace();
	       }
	   }
	
	private void tbsAlgorithmOrder()
    {
        tbsAlgorithm(FishStatistic.Event.item_to_pay_statistics);
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's RESULT_CODE is handled, whatever the requestCode. For items without a
        // postage template, the returned address is shown at once. Otherwise postage for its
        // division is fetched first, and the address is applied in the callback whether or not a
        // fee came back.
        if (resultCode == AddressListActivity.RESULT_CODE) {
            final Address address = (Address) IntentUtils.getSerializableExtra(data, "address");
            if(mItemData.templateId == 0){
                setAddressInfo(address);
            }else{
                IMyAddressListService.PostageRequest request = new IMyAddressListService.PostageRequest();
                request.itemId = Long.parseLong(mItemData.id);
                request.divisionId= Long.parseLong(address.divisionCode);
                
                mMyAddressListService.getPostage(request, new CallBack<IMyAddressListService.PostageResponse>(this) {
                    public void callBack(IMyAddressListService.PostageResponse responseParameter) {
                        if(responseParameter != null && responseParameter.data != null && !StringUtil.isEmptyOrNullStr(responseParameter.data.postageFeeStr)){
                            try {
                                Double price = (double)responseParameter.data.postageFee.longValue()/100d;
                                mPostPrice.setText("￥"+StringUtil.doubleToString(price));
                                mConfirmPrice.setText("￥"+StringUtil.doubleToString(Double.valueOf(mItemData.price.doubleValue() + price.doubleValue())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setAddressInfo(address);
                    }
                } );
                
            }
            
        }
    }
	
    /**
     * The label and mDefaultAddress change only once the views exist, that is, after initView. The
     * next confirm tap then orders to this address.
     */
    private void setAddressInfo(Address address){
        if (mBuyerAddressInfo != null) {
            mBuyerAddressInfo.setText(getBuyerAddressText(address));
            mDefaultAddress = address;
        }        
    }
    

	
	/**
	 * The name and phone run together on the first line, then province, city, area and street on
	 * the second, with no separators between the parts.
	 */
	private String getBuyerAddressText(Address address) {
        return address.fullName + address.mobile + "\n" +
            address.province + address.city +
            address.area + address.addressDetail;
    }
	
	/**
	 * Holds the address-list payload. getAddressList reads addressList and passes the whole list
	 * to the picker as the "addresses" extra.
	 */
	public static class MyAddressList{
	    public ArrayList<Address> addressList;
	}
	
	public static class MyAddressListResponse extends ResponseParameter {
	    public MyAddressList data;
	}
}
