// Stand-in for the AMap location SDK: a fix with its address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String province;
    public String city;
    private String district;
    private String road;
    private String cityCode;
    private String adCode;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    /** Road. */
    public String c() { return road; }
    /** Province. */
    public String d() { return province; }
    /** City. */
    public String e() { return city; }
    /** District. */
    public String f() { return district; }
    /** City code. */
    public String g() { return cityCode; }
    /** Area (ad) code. */
    public String h() { return adCode; }
    /** Address line. */
    public String i() { return address; }
}
