/*
 * Holds paging (20 per page, starting at page 1) and the city for a favourites list request.
 * updateGps runs at construction and on any later call, and fills city from the current location
 * only while it is still null.
 */
package com.taobao.fleamarket.activity.person.v1;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.util.LocationManager;

public class FavorListRequestParameter extends RequestParameter {

    public String city;

    public int pageSize = 20;

    public int pageNumber = 1;

    public FavorListRequestParameter() {
        updateGps();
    }

    @Override
    public void updateGps() {
        super.updateGps();

        if (city == null && LocationManager.getInstance().getLocation() != null) {
            this.city = LocationManager.getInstance().getLocation().getCity();
        }
    }
}
