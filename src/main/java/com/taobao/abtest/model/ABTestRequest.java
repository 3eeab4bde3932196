package com.taobao.abtest.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway for every test of this device.
 */
public class ABTestRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.fleamarket.abtest.getall";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
}
