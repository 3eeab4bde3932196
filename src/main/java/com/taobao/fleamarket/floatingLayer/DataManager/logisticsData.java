/*
 * Parsed body of the freight help request: heading texts, a server time string and the postage fee
 * rows listed under postageFeeListTitle.
 */
package com.taobao.fleamarket.floatingLayer.DataManager;

import java.util.List;

public class logisticsData{
    public String serverTime;
    public String title;
    public String subTitle;
    public String postageFeeListTitle;
    public List<PostageFeedDo> postageFeeList;
}
