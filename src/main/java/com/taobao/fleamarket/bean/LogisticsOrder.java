/*
 * Shipment record with carrier and order codes, the packaged items, and a list of transit steps.
 */
package com.taobao.fleamarket.bean;

import java.util.List;

public class LogisticsOrder {
    public String mailNo;
    public String orderCode;
    public String partnerCode;
    public String partnerName;
    public String subtitle1;
    public List<PackageItem> packageItemList;
    public List<Transit> transitList;

    public static class PackageItem {
        private String itemId;
        private String title;
        private String quantity;
        private String price;
        private String itemPic;
    }

    /**
     * Each transit step pairs a time string with a status message, in the order the list holds
     * them.
     */
    public static class Transit {
        public String time;
        public String message;
    }
}
