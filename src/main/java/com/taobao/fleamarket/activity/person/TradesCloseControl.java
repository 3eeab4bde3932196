/*
 * Lets the user pick one of a fixed set of reasons and close a trade with it. onCreate pads a
 * ListView with a 10dp header and footer, fills a private adapter with the reason strings, and
 * loads the trade whose id arrives in the intent extra "trade_id". Row clicks set the adapter's
 * selectedPosition, which is the state shared by the list and the nav bar's right button. While it
 * is still -1 the button shows a reminder dialog. Otherwise it calls closeTrade with the chosen
 * reason and, on success, marks the trade closed, posts a TRADE_STATUS notification and finishes.
 */
package com.taobao.fleamarket.activity.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TradesCloseControl extends BaseControl {
    private TradesCloseAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds what getTradeInfo returned. closeTrade is sent this object, and its status is set on
     * success before it is broadcast.
     */
    private TradeInfo mTradeInfo;
    /**
     * Built lazily by getMyDialog and released in finish.
     */
    private AlertDialog mDialog;

    public TradesCloseControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trades_close);
        mListView = (ListView) findViewById(android.R.id.list);
        View headView = new View(getActivity());
        // Because this spacer is a header, list positions run one ahead of adapter positions,
        // which onItemClick corrects for.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 10)));
        mListView.addHeaderView(headView);
        View bottomView = new View(getActivity());
        bottomView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 10)));
        mListView.addFooterView(bottomView);
        mAdapter = new TradesCloseAdapter(getActivity());
        // The order here fixes each reason's index. selectedPosition indexes this list to pick the
        // string sent to closeTrade, so it must stay in the same order as the adapter's items.
        List<String> stringList = new ArrayList<String>();
        stringList.add("未及时付款");
        stringList.add("买家联系不上");
        stringList.add("谢绝还价");
        stringList.add("商品瑕疵");
        stringList.add("协商不一致");
        stringList.add("买家不想买");
        stringList.add("与买家协商一致");
        mAdapter.addItemTop(stringList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the header takes position 0; the footer lies past the last reason
                if (i - 1 < stringList.size()) {
                    // Tapping the third reason gives list position 3, because the header is at 0.
                    // It is stored as 2, which getView compares against adapter position 2 to show
                    // the check icon.
                    mAdapter.selectedPosition = i - 1;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        final UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        String topsession = userLoginInfo.getTopSession();
        // The success callback does nothing. The value used later by closeTrade is this call's
        // return value, and a failure only shows the message as a toast.
        mTradeInfo = UserInfoService.getInstance().getTradeInfo(topsession, getIntent().getStringExtra("trade_id"), new BaseUiCallBack<TradeInfo>() {
            @Override
            public void onSuccess(BaseInfo info) {
            }

            @Override
            public void onFailed(BaseInfo info) {
                Toast.makeText(TradesCloseControl.this.getActivity(), info.getMsg(), Toast.LENGTH_LONG).show();
            }
        });

        TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
        mTopNaviBar.setRightButtonText("确定");
        mTopNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
            @Override
            public void onRightButtonClick(View view) {
                // -1 is the adapter's initial "nothing chosen" value, so the trade cannot be
                // closed without a reason.
                if (mAdapter.selectedPosition == -1) {
                    getMyDialog().show();
                    return;
                }
                UserInfoService.getInstance().closeTrade(userLoginInfo.getTopSession(), mTradeInfo, stringList.get(mAdapter.selectedPosition), new BaseUiCallBack<TradeInfo>() {
                    @Override
                    public void onSuccess(BaseInfo info) {
                        // The status is changed before posting so that TRADE_STATUS receivers get
                        // the trade already marked closed, under the key "value".
                        mTradeInfo.setStatus("TRADE_CLOSED");
                        NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_STATUS") {

                            @NotNull
                            @Override
                            public Map<Object, Object> userInfo() {
                                Map<Object, Object> map = new HashMap<Object, Object>();
                                map.put("value", mTradeInfo);
                                return map;
                            }
                        });
                        finish();
                    }

                    @Override
                    public void onFailed(BaseInfo info) {
                        Toast.makeText(TradesCloseControl.this.getActivity(), info.getMsg(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Creates the dialog once and reuses it on later taps. It is not cancelable, so only its
     * button closes it, and hide keeps the instance for the next show.
     */
    AlertDialog getMyDialog() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage("亲，请选择关闭交易原因！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mDialog.hide();
                        }
                    })
                    .create();
        }
        return mDialog;
    }

    @Override
    public void finish() {
        super.finish();
        // Dismissing releases the dialog window together with the screen. Nulling it lets
        // getMyDialog build a new one if it is called again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private class TradesCloseAdapter extends BaseListAdapter<String> {
        /**
         * -1 means no reason is chosen; otherwise it is an adapter position from 0 to getCount() -
         * 1.
         */
        private int selectedPosition = -1;

        public TradesCloseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trade_close_item, null);
            }
            convertView.setTag(position);
            // The background follows the row's place. With seven reasons, row 0 gets the top
            // drawable and no divider, row 6 the bottom drawable, and rows 1–5 the middle one.
            // Every branch sets both the divider and the background because a recycled view keeps
            // its previous state.
            if (position == 0) {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item_top_normal);
            } else if (position == getCount() - 1) {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item_bottom_normal);
            } else {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item_middle_normal);
            }

            // Both branches set the icon so that a recycled row never keeps a stale check mark.
            if (position == selectedPosition) {
                convertView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.icon).setVisibility(View.GONE);
            }
            String reason = getItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(reason);
            convertView.findViewById(R.id.ln_bg).setTag(position);
            return convertView;
        }
    }
}
