/*
 * Request data object that carries the device location as a "lat,lon" gps string.
 */
package com.taobao.fleamarket.datamanage.bean;

import com.taobao.fleamarket.util.ApplicationUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestParameter implements IMTOPDataObject {

    private String gps = null;

    /**
     * Fills gps at creation from the last known location.
     */
    public RequestParameter() {
        updateGps();
    }

    /** Takes gps anew from the last known location; keeps it while either value is missing. */
    public void updateGps() {
        // Any error while reading the location is swallowed, so building a request never fails and
        // gps keeps its previous value.
        try {
            if (ApplicationUtil.getFishApplicationInfo().getLat() != null
                    && ApplicationUtil.getFishApplicationInfo().getLon() != null) {
                gps = ApplicationUtil.getFishApplicationInfo().getLat() + "," + ApplicationUtil.getFishApplicationInfo().getLon();
            }
        } catch (Throwable e) {
        }
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGps() {
        return gps;
    }


}
