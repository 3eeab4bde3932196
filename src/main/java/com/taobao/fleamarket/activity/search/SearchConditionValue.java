/*
 * Applies the search screen's filter and sort choices to a SearchRequestParameter supplied by the
 * caller, changing it in place. setCondition dispatches on the object type: a Division sets the
 * location, a CategoryBean the category, a SortList.SortType the sort order, and a
 * PriceFilterView.PriceRange the price bounds and usage. Sorting by distance takes coordinates
 * from the application's GPS data and may show a dialog. The caller registers a GpsDialogSearch
 * through setGpsSearchAction to be told when to search. The non-distance sorts and a division
 * change clear the coordinates and range, so distance filtering and those choices exclude each
 * other.
 */
package com.taobao.fleamarket.activity.search;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.taobao.fleamarket.activity.search.listview.PriceFilterView;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.post.bean.CategoryBean;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

public class SearchConditionValue {

    private Context mContext;

    /**
     * Used only by sortNear: searchDataDelay on the paths that need no confirmation, and
     * searchData only after the user confirms switching to the GPS city.
     */
    public interface GpsDialogSearch {
        void searchDataDelay();

        void searchData();
    }

    private SearchRequestParameter mSearchParameter;
    /**
     * Optional: every call on it is guarded, so without it sortNear only updates the parameter or
     * shows dialogs.
     */
    private GpsDialogSearch mGpa;

    public SearchConditionValue(Context context, SearchRequestParameter parameter) {
        mContext = context;
        mSearchParameter = parameter;
    }

    private void sortTime() {
        clearCondition();
        mSearchParameter.sortField = "time";
        mSearchParameter.sortValue = "desc";
    }

    /**
     * Both bounds are multiplied by 100 before storing, so a range of 10 to 50 becomes 1000 and
     * 5000; a null or 0 bound is removed.
     */
    private void setPrice(Integer startP, Integer endP) {
        if (startP == null || startP == 0) {
            mSearchParameter.startPrice = null;
        } else {
            mSearchParameter.startPrice = startP * 100;
        }
        if (endP == null || endP == 0) {
            mSearchParameter.endPrice = null;
        } else {
            mSearchParameter.endPrice = endP * 100;
        }
    }

    private void setUsage(Integer usage) {
        mSearchParameter.stuffStatus = usage;
    }

    private void setTransaction(Integer trans) {
        mSearchParameter.offline = trans;
    }

    private void setCategory(Long catId) {
        mSearchParameter.categoryId = catId;
    }

    private void setDivision(Division div) {
        /**
         * 设置省级城市数据时删除已有GPS定位数据
         */
        mSearchParameter.range = null;
        mSearchParameter.lng = null;
        mSearchParameter.lat = null;
        // Only a distance sort is dropped, because its coordinates were just cleared; other sort
        // fields stay.
        if ("pos".equals(mSearchParameter.sortField)) {
            mSearchParameter.sortField = null;
            mSearchParameter.sortValue = null;
        }
        if (div != null) {
            mSearchParameter.province = div.province;
            mSearchParameter.city = div.city;
            mSearchParameter.area = div.district;
            /**
             * 上海上海，特殊处理
             */
            if (StringUtil.isEqual(mSearchParameter.province, mSearchParameter.city)) {
                mSearchParameter.city = null;
            }
            if (StringUtil.isEqual(mSearchParameter.province, mSearchParameter.area)) {
                mSearchParameter.area = null;
            }
            if (StringUtil.isEqual(mSearchParameter.city, mSearchParameter.area)) {
                mSearchParameter.area = null;
            }
        } else {
            mSearchParameter.province = null;
            mSearchParameter.city = null;
            mSearchParameter.area = null;
        }
    }

    private void sortDefault() {
        clearCondition();
    }

    /**
     * If the parameter already has coordinates, this only triggers a delayed search and leaves the
     * sort fields as they are. Otherwise it copies the application's GPS latitude and longitude,
     * sets a 500000.0 range with an ascending "pos" sort, and then compares the GPS province and
     * city with the chosen ones.
     */
    private void sortNear() {
        if (mSearchParameter.lat != null && mSearchParameter.lng != null) {
            if (mGpa != null) {
                mGpa.searchDataDelay();
            }
        } else {
            if (ApplicationUtil.getFishApplicationInfo().getLon() != null
                    && ApplicationUtil.getFishApplicationInfo().getLat() != null) {
                mSearchParameter.lat = ApplicationUtil.getFishApplicationInfo().getLat();
                mSearchParameter.lng = ApplicationUtil.getFishApplicationInfo().getLon();
                mSearchParameter.range = 500000.0;
                mSearchParameter.sortField = "pos";
                mSearchParameter.sortValue = "asc";
                // 确认GPS定位数据是否与当前省市一致
                if (ApplicationUtil.getFishApplicationInfo().getDivision() != null
                        && ApplicationUtil.getFishApplicationInfo().getDivision().province != null
                        && ApplicationUtil.getFishApplicationInfo().getDivision().city != null) {
                    // The check runs only when a province or city is chosen. Because the strings
                    // are concatenated, province X with no city compares as "Xnull" against the
                    // GPS pair and counts as different.
                    if (mSearchParameter.province != null || mSearchParameter.city != null) {
                        String curLoc = mSearchParameter.province + mSearchParameter.city;
                        String gpsLoc = ApplicationUtil.getFishApplicationInfo().getDivision().province
                                + ApplicationUtil.getFishApplicationInfo().getDivision().city;
                        if (!gpsLoc.equals(curLoc)) {
                            // GPS与当前城市不一致，出现提示窗口询问
                            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                            alert.setTitle("提示");
                            alert.setMessage("系统定位到你在'" + ApplicationUtil.getFishApplicationInfo().getDivision().city
                                    + "', 是否只筛选'" + ApplicationUtil.getFishApplicationInfo().getDivision().city
                                    + "'的商品并按距离排序?");
                            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mSearchParameter.province = ApplicationUtil.getFishApplicationInfo().getDivision().province;
                                    mSearchParameter.city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
                                    mSearchParameter.area = null;
                                    if (mGpa != null) {
                                        mGpa.searchData();
                                    }
                                }
                            }).show();
                        } else {
                            // 重新地理List列表
                            mSearchParameter.province = ApplicationUtil.getFishApplicationInfo().getDivision().province;
                            mSearchParameter.city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
                            mSearchParameter.area = null;
                            if (mGpa != null) {
                                mGpa.searchDataDelay();
                            }
                        }
                    } else {
                        // 重新地理List列表
                        if (mGpa != null) {
                            mGpa.searchDataDelay();
                        }
                    }
                } else {
                    // 重新地理List列表
                    if (mGpa != null) {
                        mGpa.searchDataDelay();
                    }
                }
            } else {
                // 无法获取到GPS数据，显示提示窗口
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("提示");
                alert.setMessage("无法获取你的地理位置信息,去开启GPS定位功能.");
                alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK lets the settings screen start from a context that may not be
                        // an activity. If the location settings screen is missing, the general
                        // settings screen is tried, and a failure there is ignored.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                mContext.startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }).show();
            }
        }
    }

    private void sortLowPrice() {
        clearCondition();
        mSearchParameter.sortField = "price";
        mSearchParameter.sortValue = "asc";
    }

    private void sortHighPrice() {
        clearCondition();
        mSearchParameter.sortField = "price";
        mSearchParameter.sortValue = "desc";
    }

    /**
     * Shared by the non-distance sorts: removes coordinates, range and any sort, so the sort that
     * follows sets only its own fields.
     */
    private void clearCondition() {
        mSearchParameter.lat = null;
        mSearchParameter.lng = null;
        mSearchParameter.range = null;
        mSearchParameter.sortField = null;
        mSearchParameter.sortValue = null;
    }

    /**
     * Drops coordinates and range, but clears the sort only if it was by distance, keeping any
     * other sort.
     */
    public void clearNearCondition() {
        mSearchParameter.range = null;
        mSearchParameter.lng = null;
        mSearchParameter.lat = null;
        if ("pos".equals(mSearchParameter.sortField)) {
            mSearchParameter.sortField = null;
            mSearchParameter.sortValue = null;
        }
    }

    /**
     * Clears all location levels without touching coordinates or sort.
     */
    public void clearDivision() {
        mSearchParameter.province = null;
        mSearchParameter.city = null;
        mSearchParameter.area = null;
    }

    /**
     * Objects of other types are ignored. A PriceRange sets both price bounds and usage together,
     * so a range with a null usage also clears stuffStatus.
     */
    public void setCondition(Object obj) {
        if (obj instanceof Division) {
            setDivision((Division) obj);
        } else if (obj instanceof CategoryBean) {
            setCategory(((CategoryBean) obj).getId());
        } else if (obj instanceof SortList.SortType) {
            // Sort types in declaration order: default, time, near, low price, high price
            switch (((SortList.SortType) obj).ordinal()) {
            case 0:
                sortDefault();
                return;
            case 1:
                sortTime();
                return;
            case 2:
                sortNear();
                return;
            case 3:
                sortLowPrice();
                return;
            case 4:
                sortHighPrice();
                return;
            // Any ordinal beyond those five falls back to the default sort.
            default:
                sortDefault();
                return;
            }
        } else if (obj instanceof PriceFilterView.PriceRange) {
            PriceFilterView.PriceRange range = (PriceFilterView.PriceRange) obj;
            setPrice(range.startPrice, range.endPrice);
            setUsage(range.usage);
        }
    }

    public void setGpsSearchAction(GpsDialogSearch gpa) {
        mGpa = gpa;
    }
}
