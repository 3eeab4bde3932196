/*
 * Inflates trade_item_info into itself and fills its title and price lines from a Trade. The price
 * line is built by appending: first the item price, then the postage and the amount paid when the
 * trade has them.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.transaction.model.Flow;

/**
 * The item of an order: its title, and its price with the postage and the total paid.
 */
public class ItemInfo extends LinearLayout {

    private TextView mTitle;
    private TextView mPrice;

    public ItemInfo(Context context) {
        super(context);
        initView(context);
    }

    public ItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_item_info, this);
        mTitle = (TextView) findViewById(R.id.item_title);
        mPrice = (TextView) findViewById(R.id.item_price);
    }

    public void fillOrderInfo(Trade tradeInfo, Flow flow) {
        // A null trade leaves the previous title and price on screen.
        if (tradeInfo == null) {
            return;
        }
        mTitle.setText(tradeInfo.auctionTitle);
        // For example, price 50, postage 10 and total 60 read "¥50   运费 ¥10   实付 ¥60". A null
        // price leaves just "¥", and a null postage or total drops its part.
        StringBuilder price = new StringBuilder();
        price.append("¥").append(tradeInfo.auctionPrice == null ? "" : tradeInfo.auctionPrice);
        if (tradeInfo.postFee != null) {
            price.append("   运费 ¥").append(tradeInfo.postFee);
        }
        if (tradeInfo.totalFee != null) {
            price.append("   实付 ¥").append(tradeInfo.totalFee);
        }
        mPrice.setText(price);
    }
}
