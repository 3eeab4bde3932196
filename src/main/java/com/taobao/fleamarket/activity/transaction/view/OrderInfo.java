/*
 * Fills the order summary view from a Trade: seller nick, order number, Alipay number and creation
 * time for every role, plus contact and delivery address only when the flow's role is Buyer. The
 * public fillOrderInfo(Trade, Flow) runs the role-dependent address step first and then the
 * private one-argument overload for the shared fields. The address, order number and Alipay number
 * are FastCopyTextView fields, and each gets a label through setTextDesc before its text.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class OrderInfo extends LinearLayout {

    @XView(R.id.buyer_address_info)
    private View mBuyerAddressInfo;

    @XView(R.id.consignee)
    private TextView mConsignee;

    @XView(R.id.delivery_address)
    private FastCopyTextView mDeliveryAddress;

    @XView(R.id.seller_nick)
    private TextView mSellerNick;

    @XView(R.id.order_id)
    private FastCopyTextView mOrderId;

    @XView(R.id.alipay_id)
    private FastCopyTextView mAlipayId;

    @XView(R.id.deal_time)
    private TextView mDealTime;

    public OrderInfo(Context context) {
        super(context);
        initView(context);
    }

    public OrderInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_order_info, this);
        XUtil.inject(this, this);
    }

    /**
     * tradeInfo and flow must be non-null; neither step checks them.
     */
    public void fillOrderInfo(Trade tradeInfo, Flow flow) {
        fillBuyerAddressInfo(tradeInfo, flow);
        fillOrderInfo(tradeInfo);
    }

    private void fillBuyerAddressInfo(Trade tradeInfo, Flow flow) {
        // A null role would throw at the switch. Roles other than Buyer and Seller leave the
        // address block's visibility unchanged.
        Role role = flow.getRole();
        switch (role){
            case Buyer:
                fillBuyerAddressInfo(tradeInfo);
                mBuyerAddressInfo.setVisibility(VISIBLE);
                break;
            case Seller:
                mBuyerAddressInfo.setVisibility(GONE);
                break;

        }
    }

    private void fillBuyerAddressInfo(Trade tradeInfo) {
        // With no logisticsDO the block is still made visible by the caller, but the contact and
        // address views keep whatever text they had before.
        if (tradeInfo.logisticsDO != null) {

            StringBuilder buyerContactBuilder = new StringBuilder();
            // The contact line is fullName, three spaces, then mobilePhone, each passed through
            // StringUtil.defaultEmptyIfNull first.
            buyerContactBuilder.append(StringUtil.defaultEmptyIfNull(tradeInfo.logisticsDO.fullName)).append("   ").append(StringUtil.defaultEmptyIfNull(tradeInfo.logisticsDO.mobilePhone));
            mConsignee.setText(buyerContactBuilder);

            mDeliveryAddress.setTextDesc("收货地址");
            mDeliveryAddress.setText(StringUtil.defaultEmptyIfNull(tradeInfo.logisticsDO.address));
        }
    }

    /**
     * Values are set as they are, with no defaults, so null fields go straight to setText.
     */
    private void fillOrderInfo(Trade tradeInfo) {
        mSellerNick.setText(tradeInfo.sellerNick);
        mOrderId.setTextDesc("订单号");
        mOrderId.setText(tradeInfo.bizOrderId);
        mAlipayId.setTextDesc("支付宝交易号");
        mAlipayId.setText(tradeInfo.alipayNo);
        mDealTime.setText(tradeInfo.createTime);
    }
}
