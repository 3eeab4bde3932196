/*
 * Shows an empty list at once, then asks the trade service for the companies; DataManagerProxy
 * builds that service over TradeServiceImpl. The callback appends each company to mCompanies and
 * its name to the adapter in the same order, so a row's position is also the company's index.
 * Tapping a row returns that company object and closes the screen. A null response, or one without
 * data or items, leaves the list empty.
 */
package com.taobao.fleamarket.activity.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.fleamarket.activity.person.TradesInfoShipActivity;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.LogisticsCompData;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the logistics companies; the one tapped goes back to the shipping screen under
 * "LogisticsCompany", with result code TradesInfoShipActivity.COMPANY_RESULT.
 */
public class LogisticsCompanyActivity extends Activity {

    /**
     * Holds the company objects behind the adapter's name strings, index for index.
     */
    private final List<LogisticsCompData.LogisticsCompany> mCompanies = new ArrayList<LogisticsCompData.LogisticsCompany>();
    private ArrayAdapter<String> mAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, LogisticsCompanyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("物流公司");
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The company goes into the Intent as an object extra, so its type must be one
                // that putExtra accepts.
                data.putExtra("LogisticsCompany", mCompanies.get(position));
                setResult(TradesInfoShipActivity.COMPANY_RESULT, data);
                finish();
            }
        });
        ITradeService service = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
        service.getLogisticsCompanies(new CallBack<ITradeService.LogisticsCompanies>(this) {
            @Override
            public void callBack(ITradeService.LogisticsCompanies response) {
                if (response != null && response.data != null && response.data.items != null) {
                    for (LogisticsCompData.LogisticsCompany company : response.data.items) {
                        // Adding to both lists together keeps position i naming mCompanies.get(i);
                        // filling one list without the other would return the wrong company.
                        mCompanies.add(company);
                        mAdapter.add(company.name);
                    }
                }
            }
        });
    }
}
