/*
 * Page of courier companies answering getLogisticsCompanies; only the entry class is Serializable,
 * so single companies can be saved or passed separately.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import java.io.Serializable;
import java.util.List;

public class LogisticsCompData{
    public String serverTime;
    public Integer totalCount;
    public Boolean nextPage;
    public List<LogisticsCompany> items;

    public static class LogisticsCompany implements Serializable{
        public String id;
        public String name;
        public String code;
        public String regMailNo;
    }
}
