/*
 * Home feed request with a page size of 20, a page number starting at 1, and a city filled from
 * the current location.
 */
package com.taobao.fleamarket.home.v1;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.util.LocationManager;

public class HomeRequestParameter extends RequestParameter {
    public int pageSize = 20;
    public int pageNumber = 1;
    public String city;

    public HomeRequestParameter() {
        updateGps();
    }


    @Override
    public void updateGps() {
        super.updateGps();
        // The city is filled only once; later calls keep the first city even if the location
        // changes.
        if(city == null && LocationManager.getInstance().getCurrentLocation() != null){
            city = LocationManager.getInstance().getCurrentLocation().city;
        }
    }

}
