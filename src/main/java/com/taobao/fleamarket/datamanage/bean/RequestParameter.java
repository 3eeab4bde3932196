package com.taobao.fleamarket.datamanage.bean;

import com.taobao.fleamarket.util.ApplicationUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestParameter implements IMTOPDataObject {

    private String gps = null;

    /**
     * gps becomes "lat,lon", e.g. "30.2,120.1". It stays null if either value is missing or any
     * lookup throws.
     */
    public RequestParameter() {
        updateGps();
    }

    /** Sets gps from the last known position while it has none. */
    public void updateGps() {
        try{
            if(gps == null && ApplicationUtil.getFishApplicationInfo().getLat() != null
                    && ApplicationUtil.getFishApplicationInfo().getLon() != null) {
                gps = ApplicationUtil.getFishApplicationInfo().getLat()+","+ApplicationUtil.getFishApplicationInfo().getLon();
            }
        }catch (Throwable e){
        }
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGps() {
        return gps;
    }


}
