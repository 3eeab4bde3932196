/*
 * Runs the ship step for a trade. The seller either picks a logistics company and enters a waybill
 * number, or checks the second radio button to send through `logisticsDummySend`; the choice is
 * then submitted through `UserInfoService`. `onCreate` wires the views and loads the item detail
 * to decide which sections to show; for a trade already in the shipped status it prefills the
 * fields and resolves the company by name. The company and waybill reach the fields two ways:
 * `onActivityResult` (the picker and the scanner both use request code 100) and the
 * "TRADE_LOGISTICS" notification observer. A successful submit updates the trade status, posts
 * "TRADE_STATUS" and calls `finish`, which releases the dialog and the observer.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.ItemDetailDO;
import com.taobao.fleamarket.bean.LogisticsCompany;
import com.taobao.fleamarket.bean.LogisticsCompanyInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.TopBaseInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 发货
 */
public class TradesInfoShipControl extends TradesInfoContentControl {
    /**
     * Built lazily by `getMyDialog` and shared by every validation message; `finish` dismisses it
     * and sets it to null.
     */
    private AlertDialog mDialog;
    /**
     * Handle returned by `addObserver`, kept so that `finish` can remove the same receiver.
     */
    private Observer logisticsCompanyObserver;
    private EditText etLogisticsId;
    private TextView tvLogisticsCompany;
    /**
     * Company used on submit for its code and its `reg_mail_no` pattern. It stays null until the
     * picker result, the notification or the by-name lookup sets it, and the company and waybill
     * submit paths run only when it is non-null.
     */
    private LogisticsCompany mLogisticsCompany;

    public TradesInfoShipControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any `findViewById` call below, and the view fields must be
        // assigned before `registObserver` runs at the end, because its receiver writes to
        // `etLogisticsId`.
        setContentView(R.layout.trades_info_ship);
        initData();
        // The company row opens `BaseActivity` in company-picker mode; the chosen company comes
        // back in `onActivityResult` as the serializable "data" extra.
        findViewById(R.id.re_logistics_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BaseActivity.class);
                intent.putExtra("control_type", BaseActivity.ControlType.LogisticsCompanyControl);
                intent.putExtra("title", "物流公司");
                startActivityForResult(intent, 100);
            }
        });
        tvLogisticsCompany = (TextView) findViewById(R.id.tv_logistics_company);
        etLogisticsId = (EditText) findViewById(R.id.tv_logistics_id);
        // A touch on the field's right compound drawable starts the scanner with the same request
        // code 100; its text comes back under the "result" extra and is written into the waybill
        // field.
        etLogisticsId.setOnTouchListener(new RightDrawableOnTouchListener(etLogisticsId) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                PresonIntent dimIntent = new PresonIntent(getActivity().getApplicationContext(),
                        CaptureActivity.class);
                startActivityForResult(dimIntent, 100);
                return true;
            }
        });

        // The two radio buttons switch between sending with a waybill (first) and sending without
        // one (second); at submit time only `radioButton2.isChecked()` is read.
        final RadioButton radioButton1 = (RadioButton) findViewById(R.id.radiobutton1);
        final RadioButton radioButton2 = (RadioButton) findViewById(R.id.radiobutton2);
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts, so the unchecking event of the other button
                // does not undo the change.
                if (isChecked) {
                    findViewById(R.id.ln_logistics).setVisibility(View.VISIBLE);
                }
            }
        });
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The keyboard is closed before the logistics section is hidden, since the
                    // waybill field inside it may have focus.
                    hideSoftInput(buttonView);
                    findViewById(R.id.ln_logistics).setVisibility(View.GONE);
                }
            }
        });
        // Loads the detail of the first order's item (`num_iid`), copies its offline flag onto the
        // trade, and then chooses the layout; if `itemInfo` is null the layout is left as
        // inflated.
        new ItemSearchService().getItemDetailById(
                String.valueOf(mTradeInfo.getOrders().getOrder().get(0).getNum_iid()), new CallBack() {
                    @Override
                    public void callBack(ResponseParameter responseParameter) {
                        ItemDetailDO itemInfo = ((ItemSearchService.ItemDetailResponse) responseParameter).itemInfo;
                        if (itemInfo != null) {
                            mTradeInfo.setOffline(itemInfo.offline);
                            // For a dummy shipment both the radio row and the logistics section
                            // are hidden, and the submit button then always takes the
                            // `logisticsDummySend` path.
                            if (mTradeInfo.isDummyShipment()) {
                                findViewById(R.id.ln_radio).setVisibility(View.GONE);
                                findViewById(R.id.ln_logistics).setVisibility(View.GONE);
                            } else if ("卖家已发货".equals(mTradeInfo.getStatus())) {
                                // Already-shipped trade: the fields are prefilled from the first
                                // order. Because the submit path trims the waybill, the appended
                                // "\t\0" is dropped: `"123\t\0".trim()` gives "123", since
                                // `trim()` removes every char up to `' '`.
                                findViewById(R.id.ln_radio).setVisibility(View.GONE);
                                tvLogisticsCompany.setText(mTradeInfo.getOrders().getOrder().get(0)
                                        .getLogistics_company());
                                etLogisticsId.setText(mTradeInfo.getOrders().getOrder().get(0).getInvoice_no()
                                        + "\t\0");
                                // Resolves the stored company name into a `LogisticsCompany`, so
                                // that the resend path has a company code and pattern even when
                                // the seller picks nothing new.
                                UserInfoService.getInstance().getLogisticsCompanyFromName(
                                        mUserLoginInfo.getTopSession(),
                                        mUserLoginInfo.getSid(),
                                        mTradeInfo.getOrders().getOrder().get(0).getLogistics_company(),
                                        new BaseUiCallBack<LogisticsCompanyInfo>() {
                                            @Override
                                            public void onSuccess(final BaseInfo baseInfo) {
                                                LogisticsCompanyInfo logisticsCompanyInfo = (LogisticsCompanyInfo) baseInfo;
                                                mLogisticsCompany = logisticsCompanyInfo.getLogisticsCompany();
                                            }

                                            public void onFailed(final BaseInfo baseInfo) {
                                                // A failed lookup only shows the server message;
                                                // `mLogisticsCompany` stays as it was.
                                                Toast.makeText(TradesInfoShipControl.this.getActivity(),
                                                        baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        }
                    }
                });
        final TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
        mTopNaviBar.setRightButtonText("发货");
        // Submit handler. Dummy shipment or the second radio goes straight to `logisticsDummySend`
        // without field checks; otherwise the checks run in order: company text, waybill text,
        // company object, waybill pattern, then a resend or a first send chosen by status.
        mTopNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
            @Override
            public void onRightButtonClick(View v) {
                hideSoftInput(v);
                if (mTradeInfo.isDummyShipment() || radioButton2.isChecked()) {
                    UserInfoService.getInstance().logisticsDummySend(mUserLoginInfo.getTopSession(), mTradeInfo,
                            new BaseUiCallBack<UserInfoService.LogisticsSendItem>() {
                                @Override
                                public void onSuccess(final BaseInfo baseInfo) {
                                    // The toast is chosen from the status before the update below:
                                    // "等待卖家发货" gives the ship message, "卖家已发货" gives the
                                    // logistics-changed message, and any other status shows no
                                    // toast.
                                    if ("等待卖家发货".equals(mTradeInfo.getStatus())) {
                                        Toast.makeText(TradesInfoShipControl.this.getActivity(), "发货成功！",
                                                Toast.LENGTH_LONG).show();
                                    } else if ("卖家已发货".equals(mTradeInfo.getStatus())) {
                                        Toast.makeText(TradesInfoShipControl.this.getActivity(), "修改物流成功！",
                                                Toast.LENGTH_LONG).show();
                                    }
                                    // The status is set after the toast so that the message still
                                    // reflects the original state; the updated trade is then
                                    // broadcast under "TRADE_STATUS" with key "value".
                                    mTradeInfo.setStatus("WAIT_BUYER_CONFIRM_GOODS");
                                    NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_STATUS") {
                                        @NotNull
                                        @Override
                                        public Map<Object, Object> userInfo() {
                                            HashMap<Object, Object> map = new HashMap<Object, Object>();
                                            map.put("value", mTradeInfo);
                                            return map;
                                        }
                                    });
                                    // Closing here also runs the cleanup in the overridden
                                    // `finish`.
                                    TradesInfoShipControl.this.finish();
                                }

                                @Override
                                public void onFailed(final BaseInfo baseInfo) {
                                    // On failure the screen stays open, so the seller can retry.
                                    Toast.makeText(TradesInfoShipControl.this.getActivity(), baseInfo.getMsg(),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                } else if ("".equals(tvLogisticsCompany.getText().toString().trim())) {
                    // Both empty-field checks compare the trimmed text with "", so whitespace
                    // alone counts as empty; each sets a fresh message on the one shared dialog
                    // before showing it.
                    getMyDialog().setMessage("亲，请选择快递公司！");
                    getMyDialog().show();
                } else if ("".equals(etLogisticsId.getText().toString().trim())) {
                    getMyDialog().setMessage("亲，请扫瞄或输入快递单号！");
                    getMyDialog().show();
                } else if (mLogisticsCompany != null) {
                    // When the company has a non-empty `reg_mail_no`, the trimmed waybill must
                    // match it as a whole-string regex (`String.matches`); if it does not, a toast
                    // is shown and nothing is sent.
                    if (!StringUtil.isEmpty(mLogisticsCompany.getReg_mail_no()) &&
                            !etLogisticsId.getText().toString().trim().matches(mLogisticsCompany.getReg_mail_no())) {
                        Toast.makeText(TradesInfoShipControl.this.getActivity(), "运单号码无效！", Toast.LENGTH_LONG)
                                .show();
                    } else if ("卖家已发货".equals(mTradeInfo.getStatus())) {
                        // A trade already in "卖家已发货" is resent with the new waybill and company
                        // code instead of being shipped again.
                        UserInfoService.getInstance().logisticsConsignResend(mUserLoginInfo.getTopSession(), mTradeInfo,
                                etLogisticsId.getText().toString().trim(),
                                mLogisticsCompany.getLogisticsCompanyCode(),
                                new BaseUiCallBack<UserInfoService.LogisticsSendItem>() {
                                    @Override
                                    public void onSuccess(final BaseInfo baseInfo) {
                                        if ("等待卖家发货".equals(mTradeInfo.getStatus())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), "发货成功！",
                                                    Toast.LENGTH_LONG).show();
                                        } else if ("卖家已发货".equals(mTradeInfo.getStatus())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), "修改物流成功！",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        mTradeInfo.setStatus("WAIT_BUYER_CONFIRM_GOODS");
                                        NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_STATUS") {
                                            @NotNull
                                            @Override
                                            public Map<Object, Object> userInfo() {
                                                HashMap<Object, Object> map = new HashMap<Object, Object>();
                                                map.put("value", mTradeInfo);
                                                return map;
                                            }
                                        });
                                        TradesInfoShipControl.this.finish();
                                    }

                                    @Override
                                    public void onFailed(final BaseInfo baseInfo) {
                                        // A `TopBaseInfo` with sub code
                                        // "isv.logistics-offline-service-error:B101" gets a
                                        // message telling the seller to set a shipping address in
                                        // the address book on a PC; every other failure shows the
                                        // server's message.
                                        if (baseInfo instanceof TopBaseInfo
                                                && "isv.logistics-offline-service-error:B101".equals(((TopBaseInfo) baseInfo).getSub_code())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(),
                                                    "亲，发货失败，需要您到PC上\\\"淘宝->卖家中心->物流管理->物流工具->地址库\\\"中设置一个发货地址",
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), baseInfo.getMsg(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    } else {
                        // First shipment: any status other than "卖家已发货" is sent through
                        // `logisticsOfflineSend` with the trimmed waybill and the company code.
                        UserInfoService.getInstance().logisticsOfflineSend(mUserLoginInfo.getTopSession(),
                                mTradeInfo,
                                etLogisticsId.getText().toString().trim(),
                                mLogisticsCompany.getLogisticsCompanyCode(),
                                new BaseUiCallBack<UserInfoService.LogisticsSendItem>() {
                                    @Override
                                    public void onSuccess(final BaseInfo baseInfo) {
                                        if ("等待卖家发货".equals(mTradeInfo.getStatus())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), "发货成功！",
                                                    Toast.LENGTH_LONG).show();
                                        } else if ("卖家已发货".equals(mTradeInfo.getStatus())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), "修改物流成功！",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        mTradeInfo.setStatus("WAIT_BUYER_CONFIRM_GOODS");
                                        NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_STATUS") {
                                            @NotNull
                                            @Override
                                            public Map<Object, Object> userInfo() {
                                                HashMap<Object, Object> map = new HashMap<Object, Object>();
                                                map.put("value", mTradeInfo);
                                                return map;
                                            }
                                        });
                                        TradesInfoShipControl.this.finish();
                                    }

                                    @Override
                                    public void onFailed(final BaseInfo baseInfo) {
                                        // Same failure split as the resend path: the B101 sub code
                                        // gets the address-book message, anything else the server
                                        // message.
                                        if (baseInfo instanceof TopBaseInfo
                                                && "isv.logistics-offline-service-error:B101".equals(((TopBaseInfo) baseInfo).getSub_code())) {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(),
                                                    "亲，发货失败，需要您到PC上\\\"淘宝->卖家中心->物流管理->物流工具->地址库\\\"中设置一个发货地址",
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(TradesInfoShipControl.this.getActivity(), baseInfo.getMsg(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // Registered last, after the fields it writes are assigned; `finish` removes it.
        registObserver();
    }

    private void registObserver() {
        // The observer carries the same two payloads as `onActivityResult`, so both delivery
        // routes fill the same fields.
        logisticsCompanyObserver = NotificationCenter.defaultCenter().addObserver("TRADE_LOGISTICS", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                // A "result" entry is scan text; without one, the notification is read as a
                // company choice under "data".
                Object resultString = notification.userInfo().get("result");
                if (resultString != null) {
                    // The scanned text is not used as the waybill directly: it goes through
                    // `barCodeSearch`, and the answer supplies the waybill.
                    new ItemSearchService().barCodeSearch(mUserLoginInfo.getSid(), resultString.toString(), new CallBack() {
                        @Override
                        public void callBack(ResponseParameter responseParameter) {
                            // Only a non-null response with code 200 is parsed; anything else
                            // shows the `bar_code_failed` string.
                            if (responseParameter != null && responseParameter.getCode() == 200) {
                                ItemSearchService.BarCodeResponse barCodeResponse = (ItemSearchService.BarCodeResponse) responseParameter;
                                if (barCodeResponse.barCode != null && barCodeResponse.barCode.cardList != null) {
                                    for (ItemSearchService.BarCodeBean barCodeBean : barCodeResponse.barCode.cardList) {
                                        // Each card whose `cardNo` is "1" writes its title into
                                        // the field, so if several cards match, the last one wins.
                                        if ("1".equals(barCodeBean.cardNo)) {
                                            etLogisticsId.setText(barCodeBean.title + "\t\0");
                                        }
                                    }
                                }
                            } else {
                                ActivityUtil.show(getActivity(), getActivity().getString(R.string.bar_code_failed));
                            }
                        }
                    });
                } else {
                    // The company from the notification replaces `mLogisticsCompany`, and its name
                    // fills the company field that the first submit check reads.
                    mLogisticsCompany = (LogisticsCompany) notification.userInfo().get("data");
                    ((TextView) findViewById(R.id.tv_logistics_company)).setText(mLogisticsCompany.getName());
                }
            }
        });
    }

    /**
     * Returns the one dialog for this screen, creating it on first use. It cannot be cancelled by
     * back or by an outside tap, and callers always set their own message before `show`, so the
     * builder's default message is replaced each time.
     */
    AlertDialog getMyDialog() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage("亲，请选择关闭交易原因！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // `hide` rather than `dismiss` keeps the instance reusable for the next
                    // validation message.
                    mDialog.hide();
                }
            }).create();
        }
        return mDialog;
    }

    @Override
    public void finish() {
        // After the base `finish`, the dialog is dismissed and dropped, and the observer is
        // removed, so no later notification writes into this screen's views.
        super.finish();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        NotificationCenter.defaultCenter().removeObserver(logisticsCompanyObserver);
        hideSoftInput(etLogisticsId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked because both launches use 100; the extras alone decide:
        // a "result" string goes to the waybill field, otherwise "data" is read as the company.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String resultString = bundle.getString("result");
                    if (resultString != null) {
                        // The same "\t\0" suffix as the prefill; the submit and empty checks trim
                        // it away.
                        etLogisticsId.setText(resultString + "\t\0");
                    } else {
                        // Replaces any company found by the by-name lookup, so a new pick wins on
                        // resend.
                        mLogisticsCompany = (LogisticsCompany) data.getSerializableExtra("data");
                        ((TextView) findViewById(R.id.tv_logistics_company)).setText(mLogisticsCompany.getName());
                    }
                }
            }
        }
    }
    /**
     * Turns a tap on the text view's right compound drawable into a call to `onDrawableTouch`, and
     * leaves other touches to the view.
     */
    private abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        /**
         * Right drawable taken once at construction; if the view has none, the listener never
         * fires.
         */
        Drawable drawable;
        /**
         * Extra pixels accepted on each side of the drawable's box, so that slightly missed taps
         * still count.
         */
        private int fuzz = 10;
        public RightDrawableOnTouchListener(TextView textView) {
            super();
            final Drawable[] drawables = textView.getCompoundDrawables();
            // `getCompoundDrawables` returns left, top, right and bottom, so index 2 is the right
            // drawable.
            if (drawables != null && drawables.length == 4)
                this.drawable = drawables[2];
        }
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Only `ACTION_DOWN` is tested; returning false for every other touch lets the
            // `EditText` keep its normal focus and cursor handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                final Rect bounds = drawable.getBounds();
                // Hit box for the right drawable, padded by fuzz on each side. Example: width 400,
                // drawable width 48, paddingRight 16, fuzz 10 accepts x from 326 to 394.
                // Vertically, it accepts from paddingTop - 10 down to height - paddingBottom + 10.
                if (x >= (v.getWidth() - v.getPaddingRight() - bounds.width() - fuzz)
                        && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
                        && y >= (v.getPaddingTop() - fuzz)
                        && y <= (v.getHeight() - v.getPaddingBottom()) + fuzz) {
                    // The subclass's return value decides whether the down event is consumed; the
                    // scanner override returns true.
                    return onDrawableTouch(event);
                }
            }
            return false;
        }
        /**
         * Called with the down event that landed inside the padded drawable box; return true to
         * consume it.
         */
        public abstract boolean onDrawableTouch(final MotionEvent event);
    }
}
