/*
 * Builds and submits a purchase order for one item. onCreate gets the item either from a
 * serialized extra or, when an "item_id" extra is present, by fetching it. Only once the item is
 * set does init build the views, request the buyer's address list and wire the confirm button, in
 * that order. The chosen address lives in mDefaultAddress and can be replaced from
 * AddressListActivity; for items with a nonzero templateId, each address pick re-queries postage
 * and rewrites the shipping and total texts. Confirming creates an order from the item id and the
 * address deliverId, then passes the returned pay order id to quickPay, and either payment outcome
 * opens the order detail screen and closes this one.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.Address;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.order.OrderService;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.service.IMyAddressListService;
import com.taobao.fleamarket.detail.service.IOrderService;
import com.taobao.fleamarket.detail.service.MyAddressListServiceImpl;
import com.taobao.fleamarket.detail.service.OrderServiceImpl;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.AlipayUtils;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

@PageName("Buy")
public class BuildOrderActivity extends BaseActivity {

    /**
     * Item being bought, set by initParameter or by the fetch in onCreate; init only runs once it
     * is non-null, so the view, address and click code read it without null checks.
     */
    private ItemDetailDO mItemData;

    @DataManager(MyAddressListServiceImpl.class)
    private IMyAddressListService mMyAddressListService;

    private View mAddressRow;

    private TextView mBuyerAddressInfo;

    private TextView mPostPrice;

    private TextView mConfirmPrice;

    /**
     * Address the order ships to: the fetched entry whose isStatus() is true, else the first
     * entry, later replaced by the one AddressListActivity returns. It stays null when the list is
     * missing or empty, and the confirm button then refuses to order.
     */
    private Address mDefaultAddress;

    private TextView mConfirmBuy;

    // 判断是不是点过确认购买
    private boolean isClicked;

    /**
     * Created on the main thread, so it toasts msg.obj there; failTip and the order-failure
     * listener post to it with a 50 ms delay instead of toasting directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj!=null){
                Toast.showText(BuildOrderActivity.this,msg.obj.toString(),0);
            }
        }
    };

    /**
     * 跳转
     *
     * @param context
     * @param itemDetailDO
     */
    public static void startActivity(Context context, ItemDetailDO itemDetailDO) {
        // The whole item travels serialized under "ITEM_DETAIL_DO"; onCreate reads it through
        // initParameter only when no non-blank "item_id" extra is set.
        Intent intent = new Intent(context, BuildOrderActivity.class);
        intent.putExtra("ITEM_DETAIL_DO", itemDetailDO);
        context.startActivity(intent);
    }

    /**
     * 创建跳转Intent
     */
    public static Intent createIntent(Context context, String itemId) {
        // Only the id is passed, so onCreate must fetch the item before any layout is set, and the
        // screen stays empty until that request returns.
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
        // requestWindowFeature has to run before setContentView, which here happens later in
        // initView, possibly after a network round trip.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            String itemId = IntentUtils.getStringExtra(getIntent(), "item_id");
            // A non-blank "item_id" takes priority over a serialized item. The fetched result is
            // used only while the activity is still running, and a null item closes the screen.
            if (!StringUtil.isBlank(itemId)) {
                OrderService.getInstance().getItemDetailById(itemId, "0").done(new DoneCallback<MtopBaseReturn>() {
                    @Override
                    public void onDone(MtopBaseReturn data) {
                        if (isRunning()) {
                            OrderService.ItemDetailDOResponseParameter responseParameter = (OrderService.ItemDetailDOResponseParameter) data.getData();
                            if (responseParameter != null) {
                                mItemData = responseParameter.item;
                                if (mItemData != null) {
                                    init();
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
                }).fail(new FailCallback<ResponseParameter>() {
                    @Override
                    public void onFail(ResponseParameter data) {
                        if (isRunning()) {
                            // On failure a toast is shown and the screen, not yet built, closes.
                            Toast.showText(BuildOrderActivity.this, data.getMsg());
                            finish();
                        }
                    }
                });
            } else {
                // With no id, the item must come from the serialized extra; without it the
                // activity finishes without ever setting a layout.
                initParameter();
                if (mItemData != null) {
                    init();
                } else {
                    finish();
                }
            }
        }
    }

    private void init() {
        // initView must run first because it sets the layout and binds mBuyerAddressInfo,
        // mAddressRow, mConfirmBuy and the price views that the address callback and the click
        // listener write to.
        initView();
        getAddressList();
        initClick();
    }

    private void initParameter() {
        mItemData = (ItemDetailDO) IntentUtils.getSerializable(getIntent(), "ITEM_DETAIL_DO");
    }

    /**
     * 初始化界面类控件
     */
    private void initView() {
        setContentView(R.layout.build_order);
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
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
        itemPrice.setText("￥" + StringUtil.doubleToString(mItemData.price));
        // The strike-through flag is OR'd into the existing paint flags so the others are kept; a
        // null or 0 original price leaves the text empty.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (mItemData.originalPrice == null || mItemData.originalPrice == 0) {
            oldPrice.setText("");
        } else {
            oldPrice.setText("￥" + StringUtil.doubleToString(mItemData.originalPrice));
        }
        itemImage.setImageUrl(mItemData.picUrl, ImageSize.JPG_DIP_150);
        address.setText(mItemData.getArea());

        mConfirmPrice = (TextView) findViewById(R.id.confirm_price);
        // The initial total is item price plus the item's own postPrice; for example, price 10 and
        // postPrice 5 show 15 until a postage reply, if one is requested, overwrites both the
        // shipping and the total texts.
        mConfirmPrice.setText("￥" + StringUtil.doubleToString(mItemData.price + mItemData.postPrice));
        mPostPrice = (TextView) findViewById(R.id.post_price);
        mPostPrice.setText(Html.fromHtml("<font color='#A4A4A4'>快递</font> ￥" + StringUtil.doubleToString(mItemData.postPrice)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only the home button closes the screen, but every item is reported as handled by
        // returning true.
        switch (i) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void getAddressList() {
        mMyAddressListService.getMyAddressList(new CallBack<MyAddressListResponse>(this) {
            @Override
            public void callBack(MyAddressListResponse responseParameter) {
                final MyAddressList addressList = responseParameter.data;
                if ((addressList == null) || (addressList.addressList == null)) {
                    //获取地址信息失败
                    emptyAddress();
                } else {
                    Address defaultAddress = null;
                    // The first address with isStatus() true wins, otherwise index 0 is used. For
                    // example, [A false, B true] picks B and [A false, C false] picks A; an empty
                    // list goes to emptyAddress.
                    for (Address address : addressList.addressList) {
                        if (address.isStatus()) {
                            defaultAddress = address;
                            break;
                        }
                    }
                    if ((defaultAddress == null) && (addressList.addressList.size() > 0)) {
                        defaultAddress = addressList.addressList.get(0);
                    }
                    if (defaultAddress != null) {
                        mDefaultAddress = defaultAddress;
                        mBuyerAddressInfo.setText(getBuyerAddressText(mDefaultAddress));
                        // Postage is re-queried only for a nonzero templateId; otherwise the
                        // item's postPrice stays as the shipping cost.
                        if (mItemData != null && mItemData.templateId != 0) {
                            toChangedPostPrice(mDefaultAddress);
                        }
                        // The row opens the address picker only when an address was found, passing
                        // the whole list with request code 1; onActivityResult checks only the
                        // result code.
                        mAddressRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BuildOrderActivity.this, AddressListActivity.class);
                                intent.putExtra("addresses", addressList.addressList);
                                startActivityForResult(intent, 1);
                                TBSUtil.ctrlClicked(BuildOrderActivity.this, "Address");
                            }
                        });
                    } else {
                        emptyAddress();
                    }
                }
            }
        });
    }

    /**
     * Shows a message in place of the address and makes that text open a web page for managing
     * addresses; mDefaultAddress is not touched here.
     */
    private void emptyAddress() {
        mBuyerAddressInfo.setText("无法获取收货地址");
        mBuyerAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://my.m.taobao.com/deliver/wap_deliver_address_list.htm";
                WebHybridLauncher.startWithTitle(BuildOrderActivity.this, url, "收货地址管理");
            }
        });
    }

    private void initClick() {
        mConfirmBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClicked blocks double submission. It is set before any work and cleared again
                // by the missing-address branch, by failTip (id parse or order errors), by both
                // order failure callbacks and by both payment callbacks.
                if (!isClicked) {
                    isClicked = true;
                    // tbs事件
                    tbsAlgorithm(Event.item_to_buy_statistics);

                    TBSUtil.ctrlClicked(BuildOrderActivity.this, "Confirm");

                    // A missing address aborts before any ids are parsed or the order tracking
                    // event is sent.
                    if (mDefaultAddress == null) {
                        Toast.showText(BuildOrderActivity.this, "无法获取收货地址");
                        isClicked = false;
                        return;
                    } else {
                        // Both ids are parsed from strings; a non-numeric value aborts with a
                        // message and re-enables the button.
                        Long itemId = null;
                        Long deliverId = null;
                        try {
                            itemId = Long.valueOf(mItemData.id);
                            deliverId = Long.valueOf(mDefaultAddress.deliverId);
                        } catch (Exception e) {
                            failTip("下单失败！");
                            return;
                        }

                        // tbs事件
                        tbsAlgorithmOrder();

                        // createOrder takes the delivery id first and the item id second. A
                        // success reply goes to aliPay, onResponseFailed toasts the server message
                        // through mHandler, and onResponseError only re-enables the button without
                        // any message.
                        IOrderService orderService = DataManagerProxy.createProxy(IOrderService.class, OrderServiceImpl.class);
                        orderService.createOrder(deliverId, itemId, new CallBack<IOrderService.OrderResponse>(BuildOrderActivity.this) {
                            @Override
                            public void callBack(IOrderService.OrderResponse responseParameter) {
                                aliPay(responseParameter);
                            }
                        }, new MTopCallback.MTopCallbackListener() {
                            @Override
                            public void onResponseFailed(Object mResponseParameter, MtopBaseReturn response) {
                                isClicked = false;
                                Message message = mHandler.obtainMessage();
                                message.obj = response.getMsg();
                                mHandler.sendMessageDelayed(message, 50);
                            }

                            @Override
                            public void onResponseError(RemoteContext remoteContext, Map outParameters, Exception exception) {
                                isClicked = false;
                            }
                        });
                    }
                }
            }
        });

    }

    private void aliPay(IOrderService.OrderResponse responseParameter) {
        // Validates the reply before paying. A null reply or null data shows the server message
        // when there is one, otherwise a generic failure. A missing bizOrderId or payOrderId also
        // fails, and only when both are present does payment start.
        if (responseParameter == null || responseParameter.data == null) {
            if (responseParameter != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMsg())) {
                failTip(responseParameter.getMsg());
            } else {
                failTip("下单失败！");
            }
        } else {
            final String orderId = responseParameter.data.bizOrderId;
            if (StringUtil.isEmptyOrNullStr(orderId) || StringUtil.isEmptyOrNullStr(responseParameter.data.payOrderId)) {
                failTip("下单失败！");
                return;
            } else {
                pay(responseParameter.data.payOrderId, orderId);
            }
        }
    }

    /**
     * Shows msg after 50 ms through mHandler and re-enables the confirm button, so every caller's
     * failure also unlocks a retry.
     */
    private void failTip(String msg) {
        Message message = mHandler.obtainMessage();
        message.obj=msg;
        mHandler.sendMessageDelayed(message,50);
        isClicked = false;
    }

    /**
     * payOrderId is handed to quickPay, while orderId (the bizOrderId) is kept for opening the
     * order detail. Both outcomes re-enable the button, leave for the detail screen, and then
     * toast the payment message or a default text.
     */
    private void pay(String payOrderId, final String orderId) {

        AlipayUtils.quickPay(BuildOrderActivity.this, payOrderId, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String payId, String msg, String key) {
                isClicked = false;
                startOrderDetail(orderId);
                if (!StringUtil.isEmptyOrNullStr(msg)) {
                    Toast.showText(context, msg);
                } else {
                    Toast.showText(context, "支付成功");
                }
            }

            @Override
            public void onPayFailed(Context context, String payId, String msg, String key) {
                isClicked = false;
                startOrderDetail(orderId);
                if (!StringUtil.isEmptyOrNullStr(msg)) {
                    Toast.showText(context, msg);
                } else {
                    Toast.showText(context, "支付失败");
                }
            }
        });

    }

    private void startOrderDetail(String orderId) {
        // 跳转交易详情页面
        OrderDetailActivity.startActivity(this, orderId);
        // Finishing removes this order screen from the back stack once the order detail is opened.
        finish();
    }

    /**
     * Requests postage for the item shipped to the address's division and, when the reply has a
     * non-empty postageFeeStr, rewrites both the shipping and the total price texts.
     */
    private void toChangedPostPrice(Address defaultAddress) {
        IMyAddressListService.PostageRequest postageRequest = new IMyAddressListService.PostageRequest();
        postageRequest.itemId = Long.valueOf(mItemData.id);
        postageRequest.divisionId = Long.valueOf(defaultAddress.divisionCode);

        mMyAddressListService.getPostage(postageRequest, new CallBack<IMyAddressListService.PostageResponse>(BuildOrderActivity.this) {
            @Override
            public void callBack(IMyAddressListService.PostageResponse responseParameter) {
                if (responseParameter != null && responseParameter.data != null
                        && mConfirmPrice != null && mPostPrice != null && !StringUtil.isEmptyOrNullStr(responseParameter.data.postageFeeStr)) {
                    try {
                        // postageFee is divided by 100, so it is taken in hundredths; for example,
                        // 1250 gives 12.5 shipping and a total of price + 12.5. A failure here is
                        // printed and the old texts stay.
                        Double price = ((double) responseParameter.data.postageFee.longValue()) / 100d;
                        mPostPrice.setText("￥" + StringUtil.doubleToString(price));
                        mConfirmPrice.setText("￥" + StringUtil.doubleToString(mItemData.price + price));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // tbs算法回调
    private void tbsAlgorithm(Event event) {
        try {
            // Builds the tracking fields: userId only when logged in, plus itemId and happen_time
            // in milliseconds. Any Throwable is caught, so tracking cannot interrupt the click
            // flow.
            HashMap<String, String> map = new HashMap<String, String>();

            if (UserLoginInfo.getInstance().isLogin()) {
                String userId = "" + UserLoginInfo.getInstance().getUserId();
                map.put("userId", userId);
            }

            map.put("itemId", mItemData.id + "");
            map.put("happen_time", System.currentTimeMillis() + "");
            TBSUtil.commitEvent(event, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void tbsAlgorithmOrder() {
        // Sends the pay-stage tracking event; it runs only after both ids have parsed, just before
        // the order request.
        tbsAlgorithm(Event.item_to_pay_statistics);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the result code is checked. Items without a template take the new address at once;
        // templated ones first query postage, and only in that callback is the address shown and
        // stored, whether or not the postage update succeeded.
        if (resultCode == AddressListActivity.RESULT_CODE) {
            final Address address = (Address) IntentUtils.getSerializableExtra(data, "address");
            if (mItemData.templateId == 0) {
                setAddressInfo(address);
            } else {
                IMyAddressListService.PostageRequest postageRequest = new IMyAddressListService.PostageRequest();
                postageRequest.itemId = Long.valueOf(mItemData.id);
                postageRequest.divisionId = Long.valueOf(address.divisionCode);
                mMyAddressListService.getPostage(postageRequest, new CallBack<IMyAddressListService.PostageResponse>(BuildOrderActivity.this) {
                    @Override
                    public void callBack(IMyAddressListService.PostageResponse responseParameter) {
                        if (responseParameter != null && responseParameter.data != null && !StringUtil.isEmptyOrNullStr(responseParameter.data.postageFeeStr)) {
                            try {
                                Double price = ((double) responseParameter.data.postageFee.longValue()) / 100d;
                                mPostPrice.setText("￥" + StringUtil.doubleToString(price));
                                mConfirmPrice.setText("￥" + StringUtil.doubleToString(mItemData.price + price));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setAddressInfo(address);
                    }
                });
            }
        }
    }

    /**
     * The shown address and mDefaultAddress change together, and only when the address view
     * exists, so the order uses the same address the buyer sees.
     */
    private void setAddressInfo(Address address) {
        if (mBuyerAddressInfo != null) {
            mBuyerAddressInfo.setText(getBuyerAddressText(address));
            mDefaultAddress = address;
        }
    }

    /**
     * Builds two lines: the first joins name and phone with no separator, and the second joins
     * province, city, area and detail. For example, name N and phone P with a, b, c, d give
     * "NP\nabcd".
     */
    private String getBuyerAddressText(Address address) {
        String name = address.fullName;
        String phone = address.mobile;
        String addr = address.province + address.city + address.area + address.addressDetail;
        return name + phone + "\n" + addr;
    }

    /**
     * Reply type for the address list request; data or its list may be null, which getAddressList
     * treats as no address.
     */
    public static class MyAddressListResponse extends ResponseParameter {

        public MyAddressList data;

    }

    public static class MyAddressList implements IMTOPDataObject {

        public ArrayList<Address> addressList;

    }

}
