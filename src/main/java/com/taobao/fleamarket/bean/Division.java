/*
 * Serializable location record holding coordinates and administrative names.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

public class Division implements Serializable {
    private static final long serialVersionUID = 7269308449258114529L;

    public String locationId;
    public Double lat;
    public Double lon;
    public String district;
    public String city;
    public String cityCode;
    /**
     * 省
     */
    public String province;
    public String citySpell;

    public String getAddress() {
        // Null parts become empty strings. Province and city are joined with nothing between them,
        // and a space goes before district. Example: province "P", city "C" and district null give
        // "PC ".
        return "".concat(null != province ? province : "").concat("").concat(null != city ? city : "").concat(" ").concat(null != district ? district : "");
    }
}
