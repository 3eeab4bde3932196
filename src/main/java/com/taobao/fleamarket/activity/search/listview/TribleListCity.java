/*
 * A three-pane region picker built on Android ListViews: the left pane lists provinces, the center
 * pane lists a province's cities and the right pane lists a city's districts, all loaded through
 * ChinaDivisionUtil as rows that map "name" to display text and "tag" to a Division. The
 * initialization code fills the panes from a starting city, the click handlers cascade a choice
 * from left to right, and the weight helpers show, hide or widen panes to fit. A final pick is
 * reported through Destination, which logs the click and hands the Division to the registered
 * callback. setCallBack must therefore run before any selection that reports.
 */
package com.taobao.fleamarket.activity.search.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.adapter.DivisionAdapter;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribleListCity extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Receives every reported Division. It is invoked without a null check, so it must be set
     * before the first reporting click.
     */
    private ItemClickCallBack<Division> mCallBack;
    private ListView mLeftView;
    private ListView mRightView;
    private ListView mCenterView;
    private LinearLayout mRootView;
    /**
     * Adapters for the three panes. mCity and mProvince exist only after the three-pane setup has
     * run, because same-city mode creates only mDistrict.
     */
    private DivisionAdapter mProvince, mCity, mDistrict;


    public TribleListCity(Context context) {
        super(context);
        initView();
    }

    public TribleListCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TribleListCity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, so mRootView is this LinearLayout and the
        // three lists are its children.
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.trible_list_division, this);
        mLeftView = (ListView) mRootView.findViewById(R.id.left_list);
        mCenterView = (ListView) mRootView.findViewById(R.id.center_list);
        mRightView = (ListView) mRootView.findViewById(R.id.right_list);
        // The app's stored city is optional. Any failure while reading it leaves city null, and
        // the setup then falls back to its default.
        String city = null;
        try {
            city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
        } catch (Exception e) {

        }
        setCurrentCity(city,false);
    }

    /**
     * The true branch shows only the district pane for the given city. The false branch builds all
     * three panes with no province filter.
     */
    public void setCurrentCity(String string,boolean isSameCity) {
        if (isSameCity){
            initForSameCity(string);
        }else {
            initDefaultCity(null, string);
        }
    }

    /**
     * Replays the clicks a user would make to reach currentCityName without invoking the callback.
     * It finds the first province row whose name contains the looked-up province and left-clicks
     * it. It then finds the first row containing the city in the center pane, or in the right pane
     * when the center pane is empty, and clicks it. Finally it marks district row 0 when districts
     * exist.
     */
    public void setCurrentSelectCity(String currentCityName) {
        Division locationDivision = ChinaDivisionUtil.builder(getContext()).query(null, currentCityName, null);
        if (locationDivision != null && !StringUtil.isEmptyOrNullStr(locationDivision.province)) {
            ListAdapter adapter = mLeftView.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Map<String, Object> map = (Map<String, Object>) adapter.getItem(i);
                    String name = map.get("name").toString();
                    if (name.contains(locationDivision.province)) {
                        onLeftClick(i);
                        mLeftView.setSelection(i);
                        ListAdapter subAdapter = mCenterView.getAdapter();
                        if (subAdapter == null)
                            return;
                        // A municipality leaves the center pane empty and lists its districts on
                        // the right, so the search moves to that pane.
                        if (subAdapter.getCount() == 0)
                            subAdapter = mRightView.getAdapter();
                        if (subAdapter == null)
                            return;
                        for (int j = 0; j < subAdapter.getCount(); j++) {
                            map = (Map<String, Object>) subAdapter.getItem(j);
                            name = map.get("name").toString();
                            if (name.contains(locationDivision.city)) {
                                onCenterClick(j,false);
                                mCenterView.setSelection(j);
                                ListAdapter districtAdapter = mRightView.getAdapter();
                                if (districtAdapter != null&&districtAdapter.getCount() > 0) {
                                    onRightCLick(0,false);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the three panes from the app's stored city, which discards any selection made
     * since.
     */
    public void clearCurrentSelectCity(){
        String city= null;
        try {
            city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCurrentCity(city,false);
    }


    /**
     * Same-city mode hides the province and city panes and lists only the districts of cityName,
     * with an empty name treated as "北京". The right pane gets a left padding of 12dp and a white
     * background so it stands alone.
     */
    private void initForSameCity(String cityName) {
        mLeftView.setVisibility(GONE);
        mCenterView.setVisibility(GONE);
        mDistrict = new DivisionAdapter(getContext(), null, 3);
        mRightView.setPadding(DensityUtil.dip2px(getContext(), 12.0f), 0, 0, 0);
        mRightView.setAdapter(mDistrict);
        mRightView.setOnItemClickListener(this);
        mRightView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (StringUtil.isEmptyOrNullStr(cityName)){
            cityName = "北京";
        }
        Division division = ChinaDivisionUtil.builder(getContext()).query(null,cityName,null);
        if (division != null) {
            // A municipality's districts sit one level below the division the query returns. The
            // code therefore swaps in its first child, and the list shows that child's children.
            if (isTopCity(division)) {
                division = getTopCityDivision(division);
            }
            if (division != null)
                mDistrict.setData(addFirstItem(division,division.city));
        }
    }

    /**
     * The default "北京市" applies only when both arguments are null. setCurrentCity always passes a
     * null province, so a null city is enough to trigger it.
     */
    private void initDefaultCity(String province, String city) {
        if (province == null && city == null) {
            city = "北京市";
        }
        boolean hasNext = true;
        Division division = ChinaDivisionUtil.builder(getContext()).query(province, city, null);
        if (division != null) {
            if (isTopCity(division)) {
                // hasNext is false for a municipality, and only then is its duplicate left-pane
                // row removed.
                hasNext = false;
                division = getTopCityDivision(division);
            }
            // Row 0 becomes the starting city, tagged with the resolved division, and row 1
            // becomes "全国". onItemClick and onLeftClick rely on these two fixed positions.
            List<Map<String, Object>> provinceData = getData("1");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", division.city);
            map.put("tag", division);
            provinceData.add(0, map);
            map = new HashMap<String, Object>();
            map.put("name", "全国");
            map.put("tag",new Division());
            provinceData.add(1, map);
            // a municipality is already listed first, so drop its duplicate entry
            if (!hasNext) {
                // Scanning starts at 1 so the starting-city row is kept. For example, when city is
                // "上海市", the first later row whose name it contains, such as "上海", is removed.
                for (int i = 1; i < provinceData.size(); i++) {
                    map = provinceData.get(i);
                    String locId = (String) map.get("name");
                    if (locId != null && city.contains(locId)) {
                        provinceData.remove(i);
                        break;
                    }
                }
            }
            mProvince = new DivisionAdapter(getContext(), provinceData, 1);
            mLeftView.setAdapter(mProvince);
            mLeftView.setOnItemClickListener(this);
            mCity = new DivisionAdapter(getContext(), null, 2);
            mCenterView.setAdapter(mCity);
            mCenterView.setOnItemClickListener(this);
            mDistrict = new DivisionAdapter(getContext(), addFirstItem(division,division.city), 3);
            mRightView.setAdapter(mDistrict);
            mRightView.setOnItemClickListener(this);
            // The center pane is made visible on purpose. setWeightForTopCity changes the widths
            // only when the center pane is visible, so it hides the pane and splits the width 2:1
            // between left and right.
            mCenterView.setVisibility(VISIBLE);
            mRightView.setVisibility(VISIBLE);
            setWeightForTopCity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null)
            return;
        if (parent.equals(mLeftView)) {
            // Row 1 is the "全国" entry added in initDefaultCity. Choosing it hides and clears the
            // city and district panes and reports a Division whose province and city are both
            // "全国".
            if (position == 1){//全国
                mCenterView.setVisibility(GONE);
                mRightView.setVisibility(GONE);
                mProvince.setCurrentSelectItemPosition(position);
                mProvince.notifyDataSetChanged();
                mCity.setData(null);
                mCity.resetCurrentSelectItemPosition();
                mCity.notifyDataSetChanged();
                mDistrict.setData(null);
                mDistrict.resetCurrentSelectItemPosition();
                mDistrict.notifyDataSetChanged();
                Division division = new Division();
                division.province = "全国";
                division.city = "全国";
                Destination(division);
            }else {
                mRightView.setVisibility(VISIBLE);
                onLeftClick(position);
            }
        } else if (parent.equals(mCenterView)) {
            // Row 0 of the center pane is the "全<province>" entry, which has no districts. The
            // right pane is therefore hidden and the left pane widened. Any other row restores
            // equal widths before onCenterClick decides further.
            if (position == 0)
                setCenterWeight();
            else
                resetCenterWeight();
            onCenterClick(position,true);
        } else {
            onRightCLick(position,true);
        }
    }

    /**
     * Marks the province row, clears the lower selections and the district data, then fills either
     * the city pane or the district pane. Row 0, the starting city, and municipality rows skip the
     * city level.
     */
    private void onLeftClick(int position) {
        mProvince.setCurrentSelectItemPosition(position);
        mProvince.notifyDataSetChanged();
        mCity.resetCurrentSelectItemPosition();
        mDistrict.resetCurrentSelectItemPosition();
        mCenterView.setBackgroundColor(Color.parseColor("#eeeeee"));
        mRightView.setBackgroundColor(Color.parseColor("#eeeeee"));
        resetCenterWeight();
        mCity.setHasNext(true);
        Division division = mProvince.getDivision(position);
        //在这里如果点击具体省份，而非 国内，则需把省下属的市抬出来显示
        mDistrict.setData(null);
        if (position != 0 && !isTopCity(division)) {
            mLeftView.setVisibility(VISIBLE);
            resetWeightForTopCity();
            // The city pane gets "全<province>" first, tagged with the province division itself,
            // followed by that province's cities.
            mCity.setData(addFirstItem(division,division.province));//抬出省下属的城市
        } else {
            mCity.setData(null);
            // Row 0's tag was already resolved to a municipality's first child in initDefaultCity,
            // so only other rows need resolving here.
            if (position != 0 && isTopCity(division)) division = getTopCityDivision(division);//抬出直辖市
            if (division!= null){
                // The center pane is shown first so that setWeightForTopCity actually collapses it
                // and reweights left and right.
                mCenterView.setVisibility(VISIBLE);
                setWeightForTopCity();
                mDistrict.setData(addFirstItem(division,division.city));//抬出直辖市下属的区域
            }
        }
    }

    /**
     * 隐藏右侧列表，并加宽左侧列表
     */
    private void setCenterWeight() {
        mRightView.setVisibility(GONE);
        LinearLayout.LayoutParams LpL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 2.0f);
        LinearLayout.LayoutParams LpC = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
        mLeftView.setLayoutParams(LpL);
        mCenterView.setLayoutParams(LpC);
    }

    private void resetCenterWeight() {
        mRightView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams LpL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams LpC = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
        mLeftView.setLayoutParams(LpL);
        mCenterView.setLayoutParams(LpC);
    }

    /**
     * The layout changes only when the center pane is visible, so repeated calls leave it alone.
     * resetWeightForTopCity is its mirror and acts only when the center pane is gone.
     */
    private void setWeightForTopCity() {
        mRightView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (mCenterView.getVisibility() == VISIBLE) {
            mCenterView.setVisibility(GONE);
            LinearLayout.LayoutParams LpL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 2.0f);
            LinearLayout.LayoutParams LpR = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f);
            mLeftView.setLayoutParams(LpL);
            mRightView.setLayoutParams(LpR);
        }
    }

    private void resetWeightForTopCity() {
        mRightView.setBackgroundColor(Color.parseColor("#eeeeee"));
        if (mCenterView.getVisibility() == GONE) {
            mCenterView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams LpL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f);
            LinearLayout.LayoutParams LpR = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f);
            mLeftView.setLayoutParams(LpL);
            mRightView.setLayoutParams(LpR);
        }
    }

    /**
     * When callBack is false, the pane state is updated but nothing is reported, which
     * setCurrentSelectCity relies on. An empty city pane means nothing can be chosen there, so the
     * method returns right after clearing the district selection.
     */
    private void onCenterClick(int position,boolean callBack) {
        mDistrict.resetCurrentSelectItemPosition();
        mRightView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (mCity.getCount() == 0)
            return;
        mCity.setCurrentSelectItemPosition(position);
        Division division = mCity.getDivision(position);
        // Row 0 carries the province division, so choosing it reports the whole province.
        if (position == 0) {  //点击全市
            mDistrict.setData(null);
            if (callBack)
            Destination(division);
            mCity.notifyDataSetChanged();
        } else {
            List<Map<String, Object>> districtData = getData(division.locationId);
            // A city without districts is final. The right pane is hidden and the city is reported
            // at once.
            if (districtData.size() == 0) {
                mCity.setHasNext(false);
                setCenterWeight();
                mDistrict.setData(null);
                if (callBack)
                Destination(division);
            } else {
                // A city with districts is not reported here; the user must pick from the right
                // pane. The "全<city>" row is added only when province and city are both set and
                // differ.
                mCity.setHasNext(true);
                resetCenterWeight();
                if (division.province != null && division.city != null && !division.province.equals(division.city)) {
                    HashMap<String, Object> idMap = new HashMap<String, Object>();
                    idMap.put("name", "全" + division.city);
                    idMap.put("tag", division);
                    districtData.add(0, idMap);
                }
                mDistrict.setData(districtData);
            }
            mCity.notifyDataSetChanged();
        }
    }

    /**
     * Returns the children of division with a leading "全"+tag row whose tag is the division
     * itself. For example, a province passed with its own name as tag yields "全" plus that name,
     * followed by its cities.
     */
    private List<Map<String, Object>> addFirstItem(Division division,String tag) {
        List<Map<String, Object>> districtData = getData(division.locationId);
        HashMap<String, Object> idMap = new HashMap<String, Object>();
        idMap.put("name", "全"+tag);
        idMap.put("tag", division);
        districtData.add(0, idMap);
        return districtData;
    }

    private void onRightCLick(int position,boolean callBack) {
        mDistrict.setCurrentSelectItemPosition(position);
        mDistrict.notifyDataSetChanged();
        if (callBack) {
            Division division = mDistrict.getDivision(position);
            Destination(division);
        }
    }

    /**
     * The click is logged only for a non-null division, but the callback is invoked in every case.
     */
    private void Destination(Division division) {
        if (division != null){
            TBS.Adv.ctrlClicked(
                    CT.Button, "SearchChooseArea","="+division.locationId);
        }
        mCallBack.callBack(division);
    }

    /**
     * Always returns a new, modifiable list that is empty when the query yields null, so callers
     * can insert a first row at index 0. Each row's display name comes from the Division's
     * district field, and null entries are skipped.
     */
    private List<Map<String, Object>> getData(String locationId) {
        List<Division> cityDivisions = ChinaDivisionUtil.builder(getContext()).query(locationId);
        List<Map<String,Object>> returnData = new ArrayList<Map<String, Object>>();
        if (cityDivisions != null) {
            for (int i = 0; i < cityDivisions.size(); i++) {
                Division division = cityDivisions.get(i);
                if (division != null) {
                    HashMap<String, Object> nameMap = new HashMap<String, Object>();
                    nameMap.put("name", cityDivisions.get(i).district);
                    nameMap.put("tag", division);
                    returnData.add(nameMap);
                }
            }
        }
        return returnData;
    }

    /**
     * A division counts as top-level when its city contains any of the five listed names. A null
     * or empty city gives false.
     */
    private boolean isTopCity(Division division) {
        return (!StringUtil.isEmptyOrNullStr(division.city) &&
                (division.city.contains("北京") ||
                        division.city.contains("天津") ||
                        division.city.contains("上海") ||
                        division.city.contains("重庆") ||
                        division.city.contains("海外")));
    }

    /**
     * Returns the first child of the division, or null when it has none. Callers must handle that
     * null.
     */
    private Division getTopCityDivision(Division division) {
        List<Division> city2List = ChinaDivisionUtil.builder(getContext()).query(division.locationId);//抬出直辖市下属的区域
        if (city2List != null && city2List.size() > 0) {
            return city2List.get(0);
        }
        return null;
    }

    public void setCallBack(ItemClickCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
