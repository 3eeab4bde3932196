/*
 * Shows a three-column province/city/district picker in an AlertDialog and hands the chosen
 * province and city back through a PositiveResultCallBack. Each column's rows come from
 * ChinaDivisionUtil queries, and a child list is fetched by the selected parent's locationId.
 * Every name list is kept index-aligned with the Division list it was built from, so a picker
 * position reads both. Call setResultCallBack before the user taps the positive button, because
 * the result is delivered only through that callback.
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
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.Toast;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.TextPicker;

public class ChinaDivisionDialog {

    /**
     * Fallback picker index: position 0 is used when no saved name matches and when no starting
     * division is given.
     */
    public static final int DEFAULT = 0;
    private List<Division> mDivisionList;
    private TextPicker mTextPicker1;
    private TextPicker mTextPicker2;
    private TextPicker mTextPicker3;
    private boolean isShowPicker3 = false;
    private Division currentDivision;
    private List<String> provinceList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();
    private List<String> areaList = new ArrayList<String>();
    /**
     * Holds the same rows and order as cityList, so the city picker's value indexes both;
     * areaDivisions pairs with areaList the same way.
     */
    private List<Division> cityDivisions;
    private List<Division> areaDivisions;
    private PositiveResultCallBack mPositiveCallBack;


    public ChinaDivisionDialog ChinaDivisionDialogPopUp(final Context context,
			Division division) {
    	 View view = initView(context, division);

    	 new AlertDialog.Builder(context).setView(view)
         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 dialog.dismiss();
             }
         })
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 if(mPositiveCallBack == null &&areaDivisions!=null){
                     Toast.showText(context, "修改失败");
                 }else{
                     // The result joins the province and city names with a space and adds the
                     // chosen city's locationId; the district is not included. For example,
                     // province index 3 and city index 0 give provinceList.get(3) + " " +
                     // cityList.get(0).
                     Intent intent = new Intent();
                     intent.putExtra("division",provinceList.get(mTextPicker1.getValue()) + " "+ cityList.get(mTextPicker2.getValue()));
                     intent.putExtra("location_id",cityDivisions.get(mTextPicker2.getValue()).locationId);
                     mPositiveCallBack.result(intent);
                 }
             }
         }).show();
		return this;
	}
    

	private View initView(final Context context,final Division division) {
		 LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View view = Inflater.inflate(R.layout.division_city, null);
	     mTextPicker1 = (TextPicker)view.findViewById(R.id.tp_1);
	     mTextPicker2 = (TextPicker)view.findViewById(R.id.tp_2);
	     mTextPicker3 = (TextPicker)view.findViewById(R.id.tp_3);
	     initModeTop(context,division);
		return view;
	}


	private void initModeTop(final Context context,Division division) {

		// The rows returned for "1" fill the first column, and only their province field is read.
		mDivisionList = ChinaDivisionUtil.builder(context).query("1");

        // Reload the city list whenever the province changes
        mTextPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        	@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The picker value indexes mDivisionList, whose order provinceList copies. The
				// city list is rebuilt in place, so the new cities replace the old ones.
				cityDivisions = ChinaDivisionUtil.builder(context).query(mDivisionList.get(picker.getValue()).locationId);
				cityList.clear();
				for(int i=0; i<cityDivisions.size(); i++){
					cityList.add(cityDivisions.get(i).city);
				}
				mTextPicker2.setValues(cityList);
			}
        });
      
        
        // Reload the district list whenever the city changes
        mTextPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        	@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// This reads cityDivisions, so it depends on the province listener or the setup
				// below having already loaded the current province's cities.
				areaDivisions = ChinaDivisionUtil.builder(context).query(cityDivisions.get(picker.getValue()).locationId);
				areaList.clear();
				for(int i=0; i<areaDivisions.size(); i++){
					areaList.add(areaDivisions.get(i).district);
				}
				
				// When a city has no districts, a single empty entry lets the third picker hold a
				// value at index 0 while it stays hidden.
				if(areaList.size()<1){ 
					areaList.add("");
					mTextPicker3.setValues(areaList);
					mTextPicker3.setValue(DEFAULT);
					mTextPicker3.setVisibility(View.GONE);
				}else if(isShowPicker3){
					mTextPicker3.setValues(areaList);
					mTextPicker3.setVisibility(View.VISIBLE);
				}else{
					mTextPicker3.setVisibility(View.GONE);
				}
			}
        });
        
        
        currentDivision = division;
	if(currentDivision!=null){
		int provinceValue = DEFAULT;
		provinceList.clear();
		// The selected index is the last province whose name equals the saved one. If none match,
		// it stays at 0.
		for(int i=0; i<mDivisionList.size(); i++){
			String locationName = mDivisionList.get(i).province;
			provinceList.add(locationName);
			
			if(locationName.equals(currentDivision.province)){
				provinceValue = i;
			}
		}
		mTextPicker1.setValues(provinceList);
		mTextPicker1.setValue(provinceValue);
			
				int cityValue = DEFAULT;
				// Cities and districts for the saved division are queried here directly, instead
				// of waiting for the value-change listeners.
				cityDivisions = ChinaDivisionUtil.builder(context).query(mDivisionList.get(provinceValue).locationId);
				cityList.clear();
				for(int i=0; i<cityDivisions.size(); i++){
					String city = cityDivisions.get(i).city;
					cityList.add(city);
					if(city.equals(currentDivision.city)){
						cityValue = i;
					}
				}
			
			mTextPicker2.setValues(cityList);
			mTextPicker2.setValue(cityValue);
		
				int areaValue = DEFAULT;
				// cityValue indexes cityDivisions, so this step needs the chosen province to
				// return at least one city.
				areaDivisions = ChinaDivisionUtil.builder(context).query(cityDivisions.get(cityValue).locationId);
				areaList.clear();
				for(int i=0; i<areaDivisions.size(); i++){
					String area = areaDivisions.get(i).district;
					areaList.add(area);
					if(area.equals(currentDivision.district)){
						areaValue = i;
					}
				}
				if(areaList.size()<1){ 
					areaList.add("");
					mTextPicker3.setVisibility(View.GONE);
				}else if(isShowPicker3){
					mTextPicker3.setVisibility(View.VISIBLE);
					mTextPicker3.setValues(areaList);
					mTextPicker3.setValue(areaValue);
				}else{
					mTextPicker3.setVisibility(View.GONE);
				}
		
	}else{
		// Without a starting division, provinces and the cities of the first province are filled
		// in. Districts load the first time the city picker changes.
		provinceList.clear();
		for(int i=0; i<mDivisionList.size(); i++){
			String locationName = mDivisionList.get(i).province;
			provinceList.add(locationName);
		}
		mTextPicker1.setValues(provinceList);
		// With no starting division, the cities of the first province (index 0) are shown, which
		// needs mDivisionList to be non-empty.
		cityDivisions = ChinaDivisionUtil.builder(context).query(mDivisionList.get(DEFAULT).locationId);
		cityList.clear();
		for(int i=0; i<cityDivisions.size(); i++){
			cityList.add(cityDivisions.get(i).city);
		}
		mTextPicker2.setValues(cityList);
	}
	     

	}

		/**
		 * Set this before the dialog's positive button is tapped.
		 */
		public void setResultCallBack(PositiveResultCallBack callback) {
			mPositiveCallBack = callback;
		}

}
