/*
 * Lets the user pick a city from a single list and returns the choice to the caller. loadData
 * fills mData in order: the located city, a hot-city section from a string array, then A to Z
 * sections built from the division database. The adapter shows that list exactly as built. Each
 * edit in the search box makes CitySearchTextWatcher rebuild a filtered list from mData. Taps come
 * back through onChooseCity, which sets the result and finishes.
 */
package com.taobao.fleamarket.activity.mycity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.mycity.model.CityItem;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity implements CityAdapter.ChooseCityListener,View.OnClickListener {

    private ListView mListView;
    private LinearLayout mCloseView;
    /**
     * Full unfiltered list, kept as the source for every search so filtering never drops entries
     * for good.
     */
    private List<CityItem> mData;
    private CityAdapter mCityAdapter;
    private CitySearchTextWatcher mCitySearchTextWatcher = new CitySearchTextWatcher();
    /**
     * Request code used by startMyCityActivity; the chosen name comes back with RESULT_OK under
     * the CHOOSED_CITY key.
     */
    public static final int CHOOSE_CITY = 1;
    public static final String CHOOSED_CITY="city";

    @Override
    public void parseSchemeIntent(Intent intent) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();

    }

    private void initView(){
        if (getActionBar()!=null) {
            getActionBar().hide();
        }
        setContentView(R.layout.main_choose_city);
        mListView = (ListView) findViewById(R.id.cities_listview);
        mCloseView = (LinearLayout) findViewById(R.id.choose_city_cancel);
        mCloseView.setOnClickListener(this);
        mCityAdapter = new CityAdapter(this);
        mCityAdapter.setChooseCityListener(this);
        mListView.setAdapter(mCityAdapter);
        ((EditText)findViewById(R.id.city_input)).addTextChangedListener(mCitySearchTextWatcher);

    }

    private void loadData(){
        mData = new ArrayList<CityItem>();
        // The order of these three calls is the order in which rows appear in the list.
        getGPSCity();
        getHotCities();
        queryAllCities();
        mCityAdapter.setData(mData);
    }

    private void getHotCities(){
        mData.add(new CityItem(CityAdapter.CITY_GROUP_TITLE_TYPE, "热门城市"));
        String[] planets = getResources().getStringArray(R.array.hot_city);
        if (planets != null) {
            for (String cityName:planets) {
                mData.add(new CityItem(CityAdapter.CITY_ITEM_TYPE, cityName));
            }
        }
    }

    private void  getGPSCity(){
        // The located-city row is added only when both the app info and its division exist;
        // otherwise the list starts with the hot-city header.
        if (ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision()!=null){
            mData.add(new CityItem(CityAdapter.CURRENT_CITY_TYPE,ApplicationUtil.getFishApplicationInfo().getDivision().city));
        }
    }

    private void queryAllCities(){
        List<Division> cities = ChinaDivisionUtil.builder(getBaseContext()).queryAllCities();
        if (cities!=null&& !cities.isEmpty()){
            // Every letter from A to Z gets a header, even when no city falls under it. A city
            // appears only if its spelling starts with that exact uppercase letter: a spell
            // starting with "B" lands under "B", while one starting with a lowercase or non-letter
            // character lands under no header.
            for ( char currentChar = 'A'; currentChar <= 'Z'; currentChar++ ) {
                mData.add(new CityItem(CityAdapter.CITY_GROUP_TITLE_TYPE, ""+currentChar));
                for (Division oneCity :
                        cities) {
                    if (oneCity.citySpell.charAt(0)==currentChar){
                        mData.add(new CityItem(CityAdapter.CITY_ITEM_TYPE, oneCity.city, oneCity.citySpell));
                    }

                }
            }
        }

    }

    /**
     * Plain launch that expects no result; use startMyCityActivity to receive the chosen city.
     */
    public static void startActivity(final Context fromActivity) {
        Intent intent = new Intent(fromActivity, ChooseCityActivity.class);
        fromActivity.startActivity(intent);
    }

    public static void startMyCityActivity(final Activity fromActivity){
        // A null caller is ignored and nothing is launched.
        if (fromActivity!=null){
            Intent intent = new Intent(fromActivity, ChooseCityActivity.class);
            fromActivity.startActivityForResult(intent,CHOOSE_CITY);
        }
    }

    @Override
    public void onChooseCity(String cityName) {
        Intent data = new Intent();
        data.putExtra(CHOOSED_CITY,cityName);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id== R.id.choose_city_cancel){
            // Closing here sets no result, so the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    public class CitySearchTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
               // Rebuilds the shown list from mData on every edit. Input that is empty after
               // trimming restores the whole list. Chinese input keeps city rows whose name
               // contains it. A single English letter keeps that letter's header plus the cities
               // whose spell starts with its uppercase form, so "b" shows the "B" header and then
               // its cities. Any other input, such as two letters, gives an empty list, and the
               // located-city row is never kept by a search.
               List<CityItem> data = new ArrayList<CityItem>();

               String input = s.toString().trim();
               if (input.length()>0){
                   if (StringUtil.isChinese(input)){
                       for (CityItem item: mData) {
                             if (item.getType() == CityAdapter.CITY_ITEM_TYPE && item.getText().contains(input)){
                                 data.add(item);
                             }
                       }
                   }
                   if (StringUtil.isSingleEnglish(input)){
                       for (CityItem item: mData) {
                           // The hot-city header starts with a Chinese character, so only the A to
                           // Z headers can match here.
                           if (item.getType() == CityAdapter.CITY_GROUP_TITLE_TYPE && item.getText().charAt(0) == Character.toUpperCase(input.charAt(0))){
                               data.add(item);
                           }
                           // Rows with an empty or null spell are skipped, which keeps cities
                           // without a spelling out of letter searches.
                           if (item.getType() ==CityAdapter.CITY_ITEM_TYPE&& !StringUtil.isEmptyOrNullStr(item.getSpell()) && item.getSpell().charAt(0) == Character.toUpperCase(input.charAt(0))){
                               data.add(item);
                           }
                       }

                   }
               }   else {
                   data.addAll(mData);
               }
               mCityAdapter.setData(data);
        }
    }
}
