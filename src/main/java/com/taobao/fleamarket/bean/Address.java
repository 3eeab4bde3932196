/*
 * Serializable delivery address record. The status text is interpreted by isStatus.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

public class Address implements Serializable {

    public String addressDetail;
    public String fullName;
    public String mobile;
    public String post;
    public String province;
    public String city;
    public String area;
    public String divisionCode;
    public String deliverId;
    public String status;

    /**
     * Returns true only when status parses as an integer greater than zero. Null, non-numeric,
     * zero or negative values (for example "0" or "abc") all give false, because parse failures
     * are caught.
     */
    public boolean isStatus() {
        try {
            int status = Integer.valueOf(this.status);
            if (status > 0) {
                return true;
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }
}
