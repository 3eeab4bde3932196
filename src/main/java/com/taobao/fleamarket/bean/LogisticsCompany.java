package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * A logistics company the seller may ship with: its id, code, name and the rule its waybill numbers
 * follow.
 */
public class LogisticsCompany implements Serializable {

    private String id;
    private String logisticsCompanyCode;
    private String name;
    private String reg_mail_no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogisticsCompanyCode() {
        return logisticsCompanyCode;
    }

    public void setLogisticsCompanyCode(String logisticsCompanyCode) {
        this.logisticsCompanyCode = logisticsCompanyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReg_mail_no() {
        return reg_mail_no;
    }

    public void setReg_mail_no(String reg_mail_no) {
        this.reg_mail_no = reg_mail_no;
    }
}
