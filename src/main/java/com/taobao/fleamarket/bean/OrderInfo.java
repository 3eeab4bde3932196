package com.taobao.fleamarket.bean;

/**
 * One order of a trade, as the open platform's trade answers give it (an entry of orders.order):
 * the item bought, its price and, once shipped, the logistics company and waybill number.
 */
public class OrderInfo extends BaseInfo {

    private long oid;
    private long num_iid;
    private String title;
    private String pic_path;
    private String price;
    private String logistics_company;
    private String invoice_no;

    @Override
    public String getId() {
        return String.valueOf(oid);
    }

    public long getOid() {
        return oid;
    }

    public long getNum_iid() {
        return num_iid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public String getPrice() {
        return price;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public String getInvoice_no() {
        return invoice_no;
    }
}
