/*
 * Lets the seller change a trade's item price and shipping fee. The two editable fields start from
 * the trade's payment minus its post fee, and from the post fee itself. Text watchers keep a total
 * label in step, and losing focus pads each value to two decimals. The navigation bar's right
 * button opens a confirmation dialog, whose commit path checks both values, converts them to cents
 * and sends them through UserInfoService. On success the trade is updated in place, a TRADE_PRICE
 * notification is posted and the screen finishes, which also dismisses the dialog and hides the
 * keyboard.
 */
package com.taobao.fleamarket.activity.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.OrderInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 改价
 */
public class TradesInfoPriceControl extends TradesInfoContentControl {

    /**
     * Upper bound for the item price, compared through floatValue in commit; the fare has its own
     * separate limit of 1000.
     */
    private static final float maxEditFloat = 100000000f;// 最大价格

    private EditText etPrice;// 宝贝价格
    private EditText etFarePrice;// 运费价格
    private TextView etTotalPrice;// 总价格
    /**
     * Created lazily by getDialog and cleared in finish, so one dialog instance is reused while
     * the screen stays open.
     */
    private AlertDialog mDialog;

    public TradesInfoPriceControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trades_info_price);
        // Called before mTradeInfo is read below, since every starting value comes from it.
        initData();

        etPrice = (EditText) findViewById(R.id.et_price);
        etFarePrice = (EditText) findViewById(R.id.et_fare_price);
        etTotalPrice = (TextView) findViewById(R.id.et_total_price);

        // The item price is the payment minus the post fee, so "25.00" and "5.00" give "20.00".
        // Both strings must parse as BigDecimal, or onCreate throws.
        BigDecimal mTotalprice = new BigDecimal(mTradeInfo.getPayment());
        BigDecimal mPost_fee = new BigDecimal(mTradeInfo.getPost_fee());

        etPrice.setText(mTotalprice.subtract(mPost_fee).toString());
        etFarePrice.setText(mTradeInfo.getPost_fee());

        etTotalPrice.setText(
                "￥" + mTradeInfo.getPayment() + "(含运费:￥" + mTradeInfo.getPost_fee() + ")");

        etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus is lost. A value with exactly two decimals, like "12.50",
                // is left as typed. "12.5" or "12" is padded to "12.50" or "12.00". Text that is
                // not a number, or that setScale(2) cannot hold without rounding (such as
                // "12.345"), throws and stays as typed.
                if (!hasFocus) {
                    String value = etPrice.getText().toString();
                    if (StringUtil.isEmpty(value.trim())) {
                        return;
                    } else if (value.matches("[0-9]*[.]{1}[0-9]{2}")) {
                        return;
                    } else {
                        try {
                            BigDecimal bd = new BigDecimal(value);
                            etPrice.setText(bd.setScale(2).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        });

        etPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the label on every edit as the typed price plus the current fare, so
                // 20 and 5 show "￥25(含运费:￥5)". If either text is not a number, the parse throws
                // and the label keeps its last value.
                if (StringUtil.isEmpty(s.toString().trim())) {
                    return;
                } else {
                    try {
                        BigDecimal bd_price = new BigDecimal(s.toString());
                        BigDecimal bd_farePrice = new BigDecimal(etFarePrice.getText().toString());
                        BigDecimal bd_totalprice = bd_price.add(bd_farePrice);
                        etTotalPrice.setText("￥" + bd_totalprice + "(含运费:￥" + bd_farePrice + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etFarePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = etFarePrice.getText().toString();
                    if (StringUtil.isEmpty(value.trim())) {
                        return;
                    } else if (value.matches("[0-9]*[.]{1}[0-9]{2}")) {
                        return;
                    } else {
                        try {
                            BigDecimal bd = new BigDecimal(value);
                            etFarePrice.setText(bd.setScale(2).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        });

        etFarePrice.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the price watcher, except that the fare is the changed text and the
                // price is read from etPrice.
                if (StringUtil.isEmpty(s.toString().trim())) {
                    return;
                } else {
                    try {
                        BigDecimal bd_price = new BigDecimal(etPrice.getText().toString());
                        BigDecimal bd_farePrice = new BigDecimal(s.toString());
                        BigDecimal bd_totalprice = bd_price.add(bd_farePrice);
                        etTotalPrice.setText("￥" + bd_totalprice + "(含运费:￥" + bd_farePrice + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
        mTopNaviBar.setRightButtonText("确定");
        mTopNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {

            @Override
            public void onRightButtonClick(View v) {
                // The keyboard is hidden before the dialog appears. The message is set again on
                // every press because the dialog is reused.
                hideSoftInput(v);

                getDialog().setMessage("亲，你确定要修改价格吗？");
                getDialog().show();
            }
        });
    }

    AlertDialog getDialog() {
        if (null == mDialog) {
            // The positive button carries the 取消 label and only hides the dialog; the negative
            // button carries 确定 and runs commit. Because the dialog is not cancelable, the back
            // key does not close it.
            mDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    mDialog.hide();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    commit();
                }
            }).create();
        }
        return mDialog;
    }

    @Override
    public void commit() {
        // Only the price is required. An empty fare is written back as "0", which also fires the
        // fare watcher and refreshes the total.
        if (StringUtil.isEmpty(etPrice.getText().toString())) {
            Toast.makeText(getActivity(), "亲,价格不能为空！", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (StringUtil.isEmpty(etFarePrice.getText().toString())) {
                etFarePrice.setText("0");
            }
            BigDecimal mInputPrice = new BigDecimal(0);
            BigDecimal mFarePrice = new BigDecimal(0);
            try {
                mInputPrice = mInputPrice.add(new BigDecimal(etPrice.getText().toString()));

                mFarePrice = mFarePrice.add(new BigDecimal(etFarePrice.getText().toString()));

                // More than two decimals cannot be sent as whole cents; setScale(2) throws and the
                // catch below rejects the input.
                mInputPrice = mInputPrice.setScale(2);
                mFarePrice = mFarePrice.setScale(2);

                // Limits are checked after scaling: a price above 100000000 or a fare above 1000
                // shows a message and returns without sending anything.
                if (mInputPrice.floatValue() > maxEditFloat) {
                    Toast.makeText(getActivity(), "对不起，您输入的宝贝价格不能大于(1亿)！", Toast.LENGTH_LONG).show();
                    return;
                } else if (mFarePrice.floatValue() > 1000) {
                    Toast.makeText(getActivity(), "对不起，您输入的运费不能大于(1千)！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                // Every parse or scale failure lands here. Whichever way the sum compares to the
                // limit, the same message is shown and no request is sent.
                e.printStackTrace();

                BigDecimal mZong = mInputPrice.add(mFarePrice);
                if (mZong.floatValue() > maxEditFloat) {
                    Toast.makeText(getActivity(), "对不起，您输入的价格有误，请重新输入！", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getActivity(), "对不起，您输入的价格有误，请重新输入！", Toast.LENGTH_LONG).show();
                return;
            }

            // Only the first order in the trade supplies the oid that is sent with the new prices.
            OrderInfo mOrderInfo = (OrderInfo) mTradeInfo.getOrders().getOrder().get(0);
            // Both amounts go to the service as whole cents in strings. For example, 20.50 times
            // 100 is 2050.00, and setScale(0) turns it into "2050".
            UserInfoService.getInstance().modifyItemPrice(mUserLoginInfo.getSid(),
                    String.valueOf(mOrderInfo.getOid()),

                    mInputPrice.multiply(new BigDecimal(100)).setScale(0).toString(),
                    mFarePrice.multiply(new BigDecimal(100)).setScale(0).toString(),
                    new BaseUiCallBack<BaseInfo>() {

                        @Override
                        public void onSuccess(BaseInfo data) {
                            // Rebuilds the values from the field text. The stored payment is the
                            // price plus the fare, so 20.50 and 5.00 give "25.50".
                            BigDecimal etTotalPrice_ = new BigDecimal(etPrice.getText().toString());
                            BigDecimal etFarePrice_ = new BigDecimal(etFarePrice.getText().toString());
                            mTradeInfo.setPost_fee(etFarePrice_.toString());
                            mTradeInfo.setPayment(etTotalPrice_.add(etFarePrice_).toString());
                            // The order screens and the sold list read the changed order as a Trade.
                            final Trade editPriceResult = new Trade();
                            editPriceResult.bizOrderId = mTradeInfo.getTid();
                            editPriceResult.auctionPrice = etTotalPrice_.toString();
                            editPriceResult.postFee = mTradeInfo.getPost_fee();
                            editPriceResult.totalFee = mTradeInfo.getPayment();

                            // Listeners for "TRADE_PRICE" receive the updated trade under the key
                            // "value", and as a Trade under "editPriceResult".
                            NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_PRICE") {

                                @Override
                                @NotNull
                                public Map<Object, Object> userInfo() {
                                    Map<Object, Object> map = new HashMap<Object, Object>();
                                    map.put("value", mTradeInfo);
                                    map.put("editPriceResult", editPriceResult);
                                    return map;
                                }
                            });

                            // Closes the screen only after the notification has been posted.
                            finish();
                        }

                        @Override
                        public void onFailed(BaseInfo data) {
                            // On failure the screen stays open with the fields unchanged, and the
                            // service's message is shown.
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses and drops the dialog so that a later getDialog call builds a new one.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Hides the keyboard through etPrice, because the right button that hid it earlier may not
        // be involved when finish is called.
        hideSoftInput(etPrice);
    }
}
