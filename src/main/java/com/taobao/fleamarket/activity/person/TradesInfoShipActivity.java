/*
 * Lets a seller enter or change the shipping details of a trade by picking a logistics company,
 * typing or scanning a tracking number, confirming them and submitting them to the trade service.
 * onCreate reads the Trade from the intent extras, pre-fills the form when the trade is in the
 * buyer_to_confirm state and loads the company list. sendButtonClick validates the form and
 * resolves the chosen company, confirmDialog asks for confirmation, and send routes to editShip
 * for an already shipped trade or to needShip otherwise. A successful submit posts a
 * TRADE_LOGISTICS notification and finishes. needShip failures go through mHandler, which either
 * prompts for a sending address or shows a toast, and a banner appears only when two remote
 * switches are set.
 */
package com.taobao.fleamarket.activity.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.gemini.Variable;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.logistics.LogisticsCompanyActivity;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.LogisticsCompData;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.zxing.activity.CaptureActivity;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageName("Deliver")
public class TradesInfoShipActivity extends BaseActivity {

    private View mCodeView;
    private EditText etLogisticsId;
    private Button mSendButton;
    private AlertDialog mDialog;
    private TextView tvLogisticsCompany;
    /**
     * Filled only by getCompanyInfo; sendButtonClick searches it by display name to resolve the
     * company that is sent.
     */
    private List<LogisticsCompData.LogisticsCompany> mCompanyList = new ArrayList<LogisticsCompData.LogisticsCompany>();
    /**
     * Set either by a company picker result in onActivityResult or by the name lookup in
     * sendButtonClick; editShip and needShip send its code.
     */
    private LogisticsCompData.LogisticsCompany mLogisticsCompany;
    private Trade mTradeInfo;

    private View mOtherLine;
    private View mOtherGroup;
    private EditText mOtherName;
    /**
     * Written by confirmDialog before every submit: the typed name when the company code is OTHER,
     * null otherwise, and passed as is to both service calls.
     */
    private String mOterCompanyName = null;
    /**
     * Result code that onActivityResult treats as a company pick, whatever request code started
     * the activity.
     */
    public static final int COMPANY_RESULT = 16;
    /**
     * Key under which setShipInfoResult puts the send response data in the notification's user
     * info map.
     */
    public static final String LOGISTICS_RESULT = "logisticsResult";

    //收件人
    private View mReceiver;
    private TextView mRecNameTel;
    private TextView mRecAddress;
    /**
     * Both switches default to empty, and initBanner shows the banner only when both are
     * non-blank.
     */
    private static Variable<String> bannerPic = Variable.defineSwitch("DeliveryInterfaceBannerPic","");
    private static Variable<String> bannerLink = Variable.defineSwitch("DeliveryInterfaceBannerLink","");
    private FishNetworkImageView mBanner;

    /**
     * Packs the trade and the title under the keys "trade" and "title", which onCreate and
     * onResume read back; Trade must be Serializable for putSerializable.
     */
    public static void startShipActivity(Context context, String title, Trade tradeInfo) {
        Intent intent = new Intent(context, TradesInfoShipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("trade", tradeInfo);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FishTitleBar fishTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        fishTitleBar.setBarClickInterface(this);
        // The title is re-read from the intent extras on every resume, not only once in onCreate.
        fishTitleBar.setTitle(getIntent().getExtras().getString("title"));
    }

    @Override
    public void onPause() {
        super.onPause();
        TBS.Page.leave("pageDeliver");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trades_info_ship);

        mTradeInfo = (Trade) getIntent().getExtras().getSerializable("trade");
        // Without a trade extra onCreate stops here, so none of the listeners, the pre-fill, the
        // receiver block or the banner is set up.
        if (mTradeInfo == null) {
            return;
        }

        findViewById(R.id.re_logistics_company).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = LogisticsCompanyActivity.createIntent(TradesInfoShipActivity.this);
                // The request code is not checked on return; the pick is recognized by the
                // COMPANY_RESULT result code.
                startActivityForResult(intent, 274);
            }
        });

        mSendButton = (Button) findViewById(R.id.ship_change);
        tvLogisticsCompany = (TextView) findViewById(R.id.tv_logistics_company);
        etLogisticsId = (EditText) findViewById(R.id.tv_logistics_id);
        mCodeView = findViewById(R.id.code_tip);

        mCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonIntent intent = new PersonIntent(getApplicationContext(), CaptureActivity.class);
                // The scanner's answer comes back with RESULT_OK and a "result" string, which
                // onActivityResult writes into the tracking number field.
                startActivityForResult(intent, 100);
            }
        });

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(TradesInfoShipActivity.this, "Determine");
                sendButtonClick();
            }
        });

        // Pre-fills only a trade whose status equals buyer_to_confirm, the same test send uses to
        // choose editShip over needShip.
        if (mTradeInfo.logisticsDO != null && mTradeInfo.status != null && TradeStatus.buyer_to_confirm.value == mTradeInfo.status.intValue()) {
            tvLogisticsCompany.setText(mTradeInfo.logisticsDO.logisticsCompany);
            etLogisticsId.setText(mTradeInfo.logisticsDO.logisticsNo);
        }
        // The company list is fetched only when a company name was pre-filled. Otherwise
        // mCompanyList stays empty and sendButtonClick relies on the company set by the picker.
        if (!StringUtil.isEmptyOrNullStr(tvLogisticsCompany.getText().toString().trim())) {
            getCompanyInfo();
        }

        mOtherLine = findViewById(R.id.logistics_company_other_line);
        mOtherGroup = findViewById(R.id.logistics_company_other);
        mOtherName = (EditText) findViewById(R.id.tv_logistics_company_other);

        mReceiver = findViewById(R.id.receiver);
        // Receiver name, phone and address come from the trade's logistics data. Without that data
        // the receiver block is hidden.
        if (mTradeInfo.logisticsDO != null) {
            mRecNameTel = (TextView) findViewById(R.id.rec_name_tel);
            mRecNameTel.setText(mTradeInfo.logisticsDO.fullName+" "+mTradeInfo.logisticsDO.mobilePhone);

            mRecAddress = (TextView) findViewById(R.id.rec_address);
            mRecAddress.setText(mTradeInfo.logisticsDO.address);
        }else{
            mReceiver.setVisibility(View.GONE);
        }
        initBanner();

    }

    private void getCompanyInfo() {
        ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
        iTradeService.getLogisticsCompanies(new CallBack<ITradeService.LogisticsCompanies>(this) {
            @Override
            public void callBack(ITradeService.LogisticsCompanies responseParameter) {
                // Items are appended to the existing list, and a response with no data or no items
                // leaves the list unchanged.
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    mCompanyList.addAll(responseParameter.data.items);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: company text, tracking number, custom company name, company
     * lookup, then tracking number pattern. The first failure shows a message and stops, so
     * confirmDialog is reached only when all of them pass.
     */
    private void sendButtonClick() {
        if ("".equals(tvLogisticsCompany.getText().toString().trim())) {
            getMyDialog().setMessage("亲，请选择快递公司！");
            getMyDialog().show();
        } else if ("".equals(etLogisticsId.getText().toString().trim())) {
            getMyDialog().setMessage("亲，请扫瞄或输入快递单号！");
            getMyDialog().show();
        } else {
            if (needInputOtherName()) {
                getMyDialog().setMessage("亲，请输入快递公司名称！");
                getMyDialog().show();
                return;
            }
            String comName = tvLogisticsCompany.getText().toString().trim();
            // Matches the displayed name exactly against each listed company. With no match,
            // mLogisticsCompany keeps whatever value the picker set earlier.
            for (LogisticsCompData.LogisticsCompany company : mCompanyList) {
                if (comName.equals(company.name)) {
                    mLogisticsCompany = company;
                    break;
                }
            }
            // Null only when neither the picker nor the name lookup has supplied a company.
            if (mLogisticsCompany == null) {
                Toast.makeText(this, "请重新选择物流公司！", Toast.LENGTH_LONG).show();
                return;
            }
            // The pattern is optional, and String.matches needs the whole trimmed number to match
            // it. For example, with a pattern of \d{12}, "123456789012" passes and "12345" shows
            // the invalid number toast.
            if ((!StringUtil.isEmpty(mLogisticsCompany.regMailNo))
                    && !etLogisticsId.getText().toString().trim().matches(mLogisticsCompany.regMailNo)) {
                Toast.makeText(this, "运单号码无效！", Toast.LENGTH_LONG).show();
                return;
            }
            confirmDialog();
        }
    }

    private void confirmDialog() {
        TextView contentView = new FishTextView(this);
        StringBuilder sb = new StringBuilder("亲，请确定发货物流信息填写正确？<br/><br/>");
        String tip = "";
        sb.append("快递公司：");
        // For the OTHER code, the name typed in the extra field is shown and kept for the request.
        // For any other company, the name comes from the company object and the custom name is
        // cleared so the request carries null.
        if (!StringUtil.isEmptyOrNullStr(mLogisticsCompany.code) && "OTHER".equals(mLogisticsCompany.code)) {
            mOterCompanyName = mOtherName.getText().toString().trim();
            sb.append(mOterCompanyName+"<br/><br/>");
        } else {
            sb.append(mLogisticsCompany.name + "<br/><br/>");
            mOterCompanyName = null;
        }
        sb.append("单号：");

        sb.append(etLogisticsId.getText().toString().trim());
        // The whole message, including the line breaks, is wrapped in one red font tag before
        // Html.fromHtml turns it into styled text.
        tip = "<font color=\"#ff4444\">"+sb.toString()+"</font>";
        contentView.setText(Html.fromHtml(tip));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xff333333);
        // The 10dp padding is converted to pixels for the current screen density.
        int padding = DensityUtil.dip2px(this,10);
        contentView.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request is sent only from this positive button, so cancelling or
                        // tapping outside the dialog sends nothing.
                        send();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void send() {
        // A trade already waiting for buyer confirmation has been shipped, so its logistics are
        // edited. Any other status, or a null status, creates a new shipment.
        if (mTradeInfo.status != null && TradeStatus.buyer_to_confirm.value == mTradeInfo.status.intValue()) {
            editShip();
        } else {
            needShip();
        }
    }

    private void editShip() {
        ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
        // Success is recognized only by the code "200". It posts the notification with no response
        // data and closes the page, while any other code shows the server message and keeps the
        // form open.
        iTradeService.logisticsNewResend(mTradeInfo.logisticsOrderId, etLogisticsId.getText().toString().trim(), mOterCompanyName, mLogisticsCompany.code,
                new CallBack<ResponseParameter>(this) {
                    @Override
                    public void callBack(ResponseParameter responseParameter) {
                        if ("200".equals(responseParameter.getCode())) {
                            com.taobao.fleamarket.util.Toast.showText(TradesInfoShipActivity.this, "修改物流成功", Toast.LENGTH_LONG);
                            setShipInfoResult(null);
                            finish();
                        } else {
                            com.taobao.fleamarket.util.Toast.showText(TradesInfoShipActivity.this, responseParameter.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void needShip() {
        ITradeService iTradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
        // The success callback acts only on code "200". Transport errors and failed responses
        // reach the listener below, which reports them through mHandler.
        iTradeService.newOfflineSend(mTradeInfo.logisticsOrderId, etLogisticsId.getText().toString().trim(), mOterCompanyName, mLogisticsCompany.code,
                new CallBack<ITradeService.SendResponse>(this) {
                    @Override
                    public void callBack(ITradeService.SendResponse responseParameter) {
                        if ("200".equals(responseParameter.getCode())) {
                            Toast.makeText(TradesInfoShipActivity.this, "发货成功！", Toast.LENGTH_LONG).show();
                            setShipInfoResult(responseParameter);
                            finish();
                        }

                    }
                }, new MTopCallback.MTopCallbackListener() {
                    @Override
                    public void onResponseError(RemoteContext remoteContext, Map map, Exception e) {
                        // A transport error becomes message 1 with a generic failure text. Posting
                        // through mHandler runs the toast on the thread whose Looper the handler
                        // was created with.
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        message.obj = "发货失败！";
                        mHandler.sendMessageDelayed(message, 10);
                    }

                    @Override
                    public void onResponseFailed(Object mResponseParameter, MtopBaseReturn mtopBaseReturn) {
                        // If any returned ret entry contains the B101 logistics error string,
                        // message 0 is posted instead and the handler opens the sending address
                        // prompt.
                        String[] rets = mtopBaseReturn.getRet();
                        for (int i = 0; i < rets.length; i++) {
                            if (rets[i].contains("isv.logistics-offline-service-error:B101")) {
                                mHandler.sendEmptyMessageDelayed(0, 10);
                                return;
                            }
                        }
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        // Other failures show the server message when it is non-empty, and the
                        // generic failure text otherwise.
                        if (!StringUtil.isEmptyOrNullStr(mtopBaseReturn.getMsg())) {
                            message.obj = mtopBaseReturn.getMsg();
                        } else {
                            message.obj = "发货失败！";
                        }
                        mHandler.sendMessageDelayed(message, 10);
                    }
                });
    }

    /**
     * Posted on both success paths. editShip passes null, so its notification carries an empty
     * map, while needShip adds the response data under LOGISTICS_RESULT.
     */
    private void setShipInfoResult(final ITradeService.SendResponse response) {
        NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_LOGISTICS") {
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object, Object> map = new HashMap<Object, Object>();
                if (response != null && response.data != null) {
                    map.put(LOGISTICS_RESULT, response.data);
                }
                return map;
            }
        });
    }

    /**
     * Message 0 opens the missing sending address dialog. Message 1 shows its obj as a long toast,
     * and a null obj shows nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                addSendAddress();
            }
            if (message.what == 1) {
                if (message.obj != null) {
                    Toast.makeText(TradesInfoShipActivity.this, message.obj.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Lazily builds one shared dialog that cannot be cancelled with the back key; callers set the
     * message each time before showing it, so all validation errors reuse it.
     */
    AlertDialog getMyDialog() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            mDialog.cancel();
                        }
                    }).create();
        }
        return mDialog;
    }

    /**
     * The positive button only opens the address list page in a web view titled for sending
     * addresses. The shipment is not retried, so the user must submit again afterwards.
     */
    private void addSendAddress() {
        new AlertDialog.Builder(this).setTitle("您还没有发货地址").setMessage("必须要有发货地址才能完成发货")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("添加地址", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TBSUtil.ctrlClicked(TradesInfoShipActivity.this, "AddAddress");
                String url = "http://my.m.taobao.com/deliver/wap_deliver_address_list.htm";
                WebHybridLauncher.startWithTitle(TradesInfoShipActivity.this,
                        url, "发货地址");
            }
        }).show();
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses and drops the shared validation dialog so it is not left on screen after the
        // activity closes.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by result code: COMPANY_RESULT carries a picked company, and
        // RESULT_OK carries a scanned tracking number.
        if (data == null) {
            return;
        }
        if (resultCode == COMPANY_RESULT) {
            mLogisticsCompany = (LogisticsCompData.LogisticsCompany) data.getExtras().getSerializable("LogisticsCompany");
            ((TextView) findViewById(R.id.tv_logistics_company)).setText(mLogisticsCompany.name);
            // An OTHER code or an empty code reveals the custom name input; any other code hides
            // it. For example, code "OTHER" calls showOther, which focuses the input.
            if (!StringUtil.isEmptyOrNullStr(mLogisticsCompany.code) && !"OTHER".equals(mLogisticsCompany.code)) {
                hideOther();
            } else {
                showOther();
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            etLogisticsId.setText(result + "\t\0");
        }
    }

    private void showOther() {
        mOtherGroup.setVisibility(View.VISIBLE);
        mOtherLine.setVisibility(View.VISIBLE);
        mOtherName.setVisibility(View.VISIBLE);
        mOtherName.requestFocus();
        // The cursor goes to the length of the trimmed text, so any trailing spaces stay after it.
        mOtherName.setSelection(mOtherName.getText().toString().trim().length());
    }

    private void hideOther() {
        mOtherGroup.setVisibility(View.GONE);
        mOtherLine.setVisibility(View.GONE);
        mOtherName.setVisibility(View.GONE);
    }

    /**
     * True only when the custom name group and input are both visible and the input is blank after
     * trimming. While the input is hidden, nothing is required.
     */
    private boolean needInputOtherName() {
        if (mOtherGroup.getVisibility() == View.VISIBLE && mOtherName.getVisibility() == View.VISIBLE && StringUtil.isEmptyOrNullStr(mOtherName.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    private void initBanner() {
        mBanner = (FishNetworkImageView)findViewById(R.id.banner);
        String picUrl = bannerPic.getValue();
        final String linkUrl = bannerLink.getValue();
        // If either switch value is blank the method returns early, so the banner keeps the
        // visibility set in the layout and gets no click handler.
        if(!StringUtil.isNotBlank(linkUrl) || !StringUtil.isNotBlank(picUrl)){
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(TradesInfoShipActivity.this,linkUrl);
            }
        });

        mBanner.setImageUrl(picUrl, ImageSize.FULL_SCREEN_WIDTH, new ImageViewLoaderListener() {
            @Override
            public void onLoadingStart(FishNetworkImageView imageView) {

            }

            @Override
            public void onLoadingFailed(FishNetworkImageView imageView, Throwable e) {

            }

            @Override
            public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                // The cast assumes the banner sits in a LinearLayout. Missing params are created
                // from the loaded image size before being overwritten.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mBanner.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(width, height);
                }
                params.width = DensityUtil.getScreenWidth(TradesInfoShipActivity.this);
                // Scales the image to full screen width while keeping its aspect ratio. For
                // example, a 750×300 image on a 1080 pixel wide screen gets a height of
                // 1080*300/750 = 432.
                params.height = params.width*height/width;
                imageView.setLayoutParams(params);
            }
        });
    }

}
