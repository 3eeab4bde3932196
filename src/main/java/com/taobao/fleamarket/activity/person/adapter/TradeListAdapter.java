/*
 * Shows Trade items in a list as TradeInfoItemView rows, reusing recycled views, and adds a
 * contact link to the other party, the seller or the buyer, depending on mType.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.activity.person.tradestatue.TradeInfoItemView;

public class TradeListAdapter extends BaseListAdapter<Trade>{
	private AdapterType mType;
	
	public TradeListAdapter(Context context, AdapterType type) {
		super(context);
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows take mType at construction. The cast below relies on this adapter creating
			// only TradeInfoItemView rows.
			convertView = new TradeInfoItemView(mType, mLayoutInflater.getContext());
		}

        Trade trade = getItem(position);
        TradeInfoItemView tradesInfoHeadView = (TradeInfoItemView) convertView;
        tradesInfoHeadView.loadData(trade);
        loadWangWangInfo(tradesInfoHeadView, trade);
		return convertView;
	}

    private void loadWangWangInfo(TradeInfoItemView tradesInfoHeadView, Trade trade) {
        // A BUY list contacts the seller and a SOLD list contacts the buyer; any other type loads
        // no contact info.
        if (mType == AdapterType.BUY) {
            tradesInfoHeadView.loadWangWangInfo("联系卖家", trade.sellerId, trade.sellerNick);
        }
        if (mType == AdapterType.SOLD) {
            tradesInfoHeadView.loadWangWangInfo("联系买家", trade.buyerId, trade.buyerNick);
        }
    }

}
