/*
 * Lists the available logistics companies and returns the one the user taps. onCreate requests the
 * companies using the top session and sid from the cached login info, and on success adds them to
 * the adapter; a failure only shows a toast. A tap posts a TRADE_LOGISTICS notification whose
 * userInfo map carries the chosen company under the key "data", then finishes the control.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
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
import com.taobao.fleamarket.bean.BaseListInterface;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.LogisticsCompany;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LogisticsCompanyControl extends BaseControl {

    private ListView mListView;
    private LogisticsCompanyAdapter mAdapter;

    private BaseListInterface<LogisticsCompany> logisticsCompanyList;

    public LogisticsCompanyControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.list_view);
        mListView = (ListView)findViewById(android.R.id.list);
        View headView = new View(getActivity());
        // Blank 10dp spacer views are added as header and footer before setAdapter; the header
        // shifts every list position by one, which the click handler accounts for.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),10)));
        mListView.addHeaderView(headView);
        View bottomView = new View(getActivity());
        bottomView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),10)));
        mListView.addFooterView(bottomView);
        mAdapter = new LogisticsCompanyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // On success the whole returned list goes to addItemTop and the view is notified.
        logisticsCompanyList = UserInfoService.getInstance().getLogisticsCompanies(userLoginInfo.getTopSession(),userLoginInfo.getSid(),new BaseUiCallBack<BaseTopList<LogisticsCompany>>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                BaseTopList<LogisticsCompany> baseTopList = (BaseTopList<LogisticsCompany>)baseInfo;
                mAdapter.addItemTop(baseTopList.getList());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // list positions are shifted by one for the header view
                if (pos < 1 || pos > mAdapter.getCount()) {
                    // With 3 companies the header sits at 0, the companies at 1 to 3 and the
                    // footer at 4, so a tap on either spacer (0 or 4) is ignored.
                    return;
                }
                // Subtracting one maps the list position back to the adapter index: position 1 is
                // adapter item 0.
                final LogisticsCompany logisticsCompany = mAdapter.getItem(pos-1);
                // The company is captured as a final local so the anonymous notification can
                // return it from userInfo whenever a receiver asks.
                NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_LOGISTICS") {
                    @NotNull
                    @Override
                    public Map<Object, Object> userInfo() {
                        Map map = new HashMap();
                        map.put("data",logisticsCompany);
                        return map;
                    }
                });
                // The control closes right after posting, so the selection is handed over only
                // through the notification.
                LogisticsCompanyControl.this.finish();
            }
        });
    }

    private class LogisticsCompanyAdapter extends BaseListAdapter<LogisticsCompany>{

        public LogisticsCompanyAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; every branch below sets both the divider and
            // the background, so a recycled row never keeps the style of its previous position.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.logistics_company_item,null);
            }

            // Position 0 gets the top background with no divider, the last position gets the
            // bottom background, and all others get the middle one. With a single company,
            // position 0 is also the last, and the top style wins because it is tested first; with
            // two, row 0 is top and row 1 is bottom.
            if (position == 0) {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item);
            } else if (position == getCount() - 1) {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item_bottom);
            } else {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ln_bg).setBackgroundResource(R.drawable.setting_item_middle);
            }

            LogisticsCompany logisticsCompany = getItem(position);
            ((TextView)convertView.findViewById(R.id.name)).setText(logisticsCompany.getName());

            convertView.findViewById(R.id.ln_bg).setTag(position);
            return convertView;
        }
    }

}
