/*
 * Shows a cascading province, city and district picker in an alert dialog and returns the chosen
 * province and city through a PositiveResultCallBack. Each level is loaded from
 * DivisionDataManager by the parent's locationId. Changing the province reloads the cities, and
 * changing the city reloads the districts, through listeners that write to the same division and
 * name lists as initPickers. The positive button builds an Intent holding "division" (province and
 * city names) and "location_id" (the city's id) from the pickers' current indexes.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.util.DivisionDataManager;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.TextPicker;

public class DivisionPickerDialog {
    private PositiveResultCallBack callback;

    public static final int DEFAULT = 0;
    private TextPicker provincePicker;
    private TextPicker cityPicker;
    private TextPicker districtPicker;
    private List<Division> provinces;
    private List<Division> cities;
    private List<Division> districts;
    /**
     * Holds the division passed to show2; initPickers uses it only to find the starting indexes.
     */
    private Division selectedDivision;
    // 区、县选择器是否显示
    private boolean showDistrict = false;
    /**
     * Each name list runs parallel to its division list, so one picker index selects both the name
     * and the matching Division.
     */
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private List<String> districtNames = new ArrayList<String>();

    public DivisionPickerDialog show2(final Context context,
            final Division division) {

        // createView fills all pickers before the dialog is shown, so the button listeners always
        // find populated lists.
        final View view = createView(context, division);

        new AlertDialog.Builder(context).setView(view)
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            ToastUtil.show(context, "\u4fee\u6539\u5931\u8d25");
                        } else {
                            Intent intent = new Intent();
                                // The selected indexes are read at click time; the city index must
                                // be valid in both cityNames and cities, which holds because both
                                // lists are rebuilt together. The district is never part of the
                                // result.
                                intent.putExtra("division", provinceNames.get(provincePicker.getValue()) + " "
                                        + cityNames.get(cityPicker.getValue()));
                                // The id sent back is the city's, not the province's or the
                                // district's.
                                intent.putExtra("location_id", cities.get(cityPicker.getValue()).locationId);
                            callback.result(intent);
                        }
                    }
                }).show();

        return this;
    }

    private View createView(final Context context, final Division division) {
        // 创建对话框主界面

        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.division_city, null);

        // 初始化省、市、区选择器
        provincePicker = (TextPicker) view.findViewById(R.id.tp_1);
        cityPicker = (TextPicker) view.findViewById(R.id.tp_2);
        districtPicker = (TextPicker) view.findViewById(R.id.tp_3);

        initPickers(context, division);

        return view;

    }

    /**
     * 填充省、市、区数据，并选中传入的地区
     */
    private void initPickers(final Context context, final Division division) {

        // Provinces are requested with the parent id "1", the same lookup that later takes a
        // province or city locationId to get its children.
        provinces = DivisionDataManager.getInstance(context).getDivisions("1");
        // Rebuilds the city list for the newly selected province and replaces the city picker's
        // values; this listener does not touch the district list.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cities = DivisionDataManager.getInstance(context).getDivisions(
                        provinces.get(picker.getValue()).locationId);

                cityNames.clear();
                for (int i = 0; i < cities.size(); i++) {
                    cityNames.add(cities.get(i).city);
                }
                cityPicker.setValues(cityNames);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Uses the city picker's current index against the cities list rebuilt by the
                // province listener.
                districts = DivisionDataManager.getInstance(context).getDivisions(cities.get(picker.getValue()).locationId);

                districtNames.clear();
                for (int i = 0; i < districts.size(); i++) {
                    districtNames.add(districts.get(i).district);
                }

                // A city with no districts gets one empty placeholder, so the picker still has a
                // value, and the picker is hidden.
                if (districtNames.size() < 1) {
                    districtNames.add("");
                    districtPicker.setValues(districtNames);
                    districtPicker.setValue(0);
                    districtPicker.setVisibility(View.GONE);
                } else if (showDistrict) {
                    districtPicker.setValues(districtNames);
                    districtPicker.setVisibility(View.VISIBLE);
                } else {
                    districtPicker.setVisibility(View.GONE);
                }
            }
        });

        // With a division, each level is matched by name to find its index; without one, the
        // pickers start wherever they land after their values are set.
        selectedDivision = division;
        if (selectedDivision != null) {
            // Stays 0 when no province name matches, so an unknown province opens on the first
            // entry, and the city is then searched among that province's cities.
            int iProvince = 0;
            provinceNames.clear();
            for (int i = 0; i < provinces.size(); i++) {
                String province = provinces.get(i).province;
                provinceNames.add(province);
                if (province.equals(selectedDivision.province)) {
                    iProvince = i;
                }
            }

            provincePicker.setValues(provinceNames);
            provincePicker.setValue(iProvince);

            int iCity = 0;
            // Cities are loaded here directly for iProvince instead of relying on the province
            // listener.
            cities = DivisionDataManager.getInstance(context).getDivisions(provinces.get(iProvince).locationId);

            cityNames.clear();
            for (int i = 0; i < cities.size(); i++) {
                String city = cities.get(i).city;
                cityNames.add(city);
                if (city.equals(selectedDivision.city)) {
                    iCity = i;
                }
            }

            cityPicker.setValues(cityNames);
            cityPicker.setValue(iCity);

            // Matched the same way as province and city; the index is used only if the district
            // picker is shown.
            int iDistrict = 0;
            districts = DivisionDataManager.getInstance(context).getDivisions(cities.get(iCity).locationId);

            districtNames.clear();
            for (int i = 0; i < districts.size(); i++) {
                String district = districts.get(i).district;
                districtNames.add(district);

                if (district.equals(selectedDivision.district)) {
                    iDistrict = i;
                }
            }

            // When the city has no districts, the placeholder is added and the picker is only
            // hidden; its values are not replaced here.
            if (districtNames.size() < 1) {
                districtNames.add("");
                districtPicker.setVisibility(View.GONE);
            } else if (showDistrict) {
                districtPicker.setVisibility(View.VISIBLE);
                districtPicker.setValues(districtNames);
                districtPicker.setValue(iDistrict);
            } else {
                districtPicker.setVisibility(View.GONE);
            }

        } else {
            // Without a division provinces are filled, and cities and cityNames are filled for the
            // province the picker starts on.
            provinceNames.clear();

            for (int i = 0; i < provinces.size(); i++) {
                String province = provinces.get(i).province;
                provinceNames.add(province);
            }

            provincePicker.setValues(provinceNames);

            // Cities come from whatever index the province picker reports after setValues.
            // Districts are not loaded in this branch until the city picker changes.
            cities = DivisionDataManager.getInstance(context).getDivisions(
                    provinces.get(provincePicker.getValue()).locationId);
            cityNames.clear();
            for (int i = 0; i < cities.size(); i++) {
                cityNames.add(cities.get(i).city);
            }
            cityPicker.setValues(cityNames);

        }

    }


    /**
     * Without a callback, the positive button shows a toast and returns nothing.
     */
    public void setCallback(final PositiveResultCallBack callback) {
        this.callback = callback;
    }

}
