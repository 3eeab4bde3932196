/*
 * Shows trades as TradesInfoHeadView rows with action buttons and each buyer's chat status.
 * Statuses are held in a map filled by addWangWangStatus and read during getView by the trade's
 * buyer nick. Entries are stored under WangWangInfo.getId(), so that id must equal the buyer nick
 * for a row to find its status. Each new row view gets an ActivityInterface that forwards to the
 * one given to the constructor. The one exception is startActivity, which goes through the
 * inflater's context.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.activity.person.ActivityInterface;
import com.taobao.fleamarket.activity.person.TradesInfoHeadView;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.WangWangInfo;

import java.util.HashMap;
import java.util.Map;

public class TradeInfoListAdapter extends BaseListAdapter<TradeInfo> {
    private ActivityInterface mInterface;
    /**
     * Maps a status id to its latest status; entries are only added or replaced, never removed.
     */
    private Map<String, WangWangInfo> wangWangInfoMap;

    public TradeInfoListAdapter(Context context, ActivityInterface inter) {
        super(context);
        mInterface = inter;
        wangWangInfoMap = new HashMap<String, WangWangInfo>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are built in code rather than inflated, and this adapter creates only
            // TradesInfoHeadView, so the cast below holds for recycled views.
            convertView = new TradesInfoHeadView(mLayoutInflater.getContext());
            ((TradesInfoHeadView) convertView).setActivityInterface(new ActivityInterface() {
                @Override
                public View findViewById(int res) {
                    return mInterface.findViewById(res);
                }

                @Override
                public void setContentView(int res) {
                    mInterface.setContentView(res);
                }

                @Override
                public void setContentView(View view) {
                    mInterface.setContentView(view);
                }

                @Override
                public void startActivity(Intent intent) {
                    // Unlike the other methods, this goes through the inflater's context rather
                    // than mInterface.
                    mLayoutInflater.getContext().startActivity(intent);
                }

                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    mInterface.startActivityForResult(intent, requestCode);
                }

                @Override
                public void finish() {
                    mInterface.finish();
                }

                @Override
                public Activity getActivity() {
                    return mInterface.getActivity();
                }

                @Override
                public Intent getIntent() {
                    return mInterface.getIntent();
                }

                @Override
                public void setResult(int resultCode, Intent data) {
                    mInterface.setResult(resultCode, data);
                }
            });
        }
        TradesInfoHeadView tradesInfoHeadView = (TradesInfoHeadView) convertView;
        TradeInfo tradeInfo = getItem(position);
        // Data, action button and status are reapplied on every bind, so a recycled view shows
        // nothing from its earlier trade.
        tradesInfoHeadView.loadData(tradeInfo);
        tradesInfoHeadView.showActionBtn();
        loadWangWangInfo(tradesInfoHeadView, tradeInfo);
        return convertView;
    }

    public void loadWangWangInfo(TradesInfoHeadView tradesInfoHeadView, TradeInfo tradeInfo) {
        // The status is null until a fetch has stored one for this nick, and it is passed on as
        // null.
        tradesInfoHeadView.loadWangWangInfo(tradeInfo.getBuyer_nick(), getWangWangInfo(tradeInfo.getBuyer_nick()));
    }


    public WangWangInfo getWangWangInfo(String nick) {
        return wangWangInfoMap.get(nick);
    }

    public void addWangWangStatus(WangWangInfo wangWangInfo) {
        // A later status with the same id replaces the earlier one.
        wangWangInfoMap.put(wangWangInfo.getId(), wangWangInfo);
    }
}
