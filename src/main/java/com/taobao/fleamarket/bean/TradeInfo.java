package com.taobao.fleamarket.bean;

import java.util.List;

/**
 * A trade as the open platform's trade answers give it (tid, status, amounts, receiver, orders).
 * The status and refund status come as the platform's codes and read as the texts that the
 * trade screens compare and show.
 */
public class TradeInfo extends TopBaseInfo {

    /** The orders element: {"order": [...]}. */
    public static class Orders implements java.io.Serializable {
        private List<OrderInfo> order;

        public List<OrderInfo> getOrder() {
            return order;
        }
    }

    private String tid;
    private String status;
    private String refund_status;
    private String alipay_no;
    private String buyer_nick;
    private String buyer_email;
    private String seller_nick;
    private String created;
    private String price;
    private String payment;
    private String post_fee;
    private String receiver_name;
    private String receiver_state;
    private String receiver_city;
    private String receiver_district;
    private String receiver_address;
    private String receiver_zip;
    private String receiver_mobile;
    private Orders orders;
    private Integer offline;

    @Override
    public String getId() {
        return tid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /** The status code read as its text; an unknown code comes back unchanged. */
    public String getStatus() {
        if ("WAIT_BUYER_PAY".equals(status)) return "等待买家付款";
        if ("WAIT_SELLER_SEND_GOODS".equals(status)) return "等待卖家发货";
        if ("WAIT_BUYER_CONFIRM_GOODS".equals(status)) return "卖家已发货";
        if ("TRADE_FINISHED".equals(status)) return "交易成功";
        if ("TRADE_CLOSED".equals(status) || "TRADE_CLOSED_BY_TAOBAO".equals(status)) return "交易关闭";
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** A refund under way reads as a red "退款中"; no refund (or none given) reads as null. */
    public String getRefund_status() {
        if (refund_status == null || "NO_REFUND".equals(refund_status)) return null;
        if ("SUCCESS".equals(refund_status)) return "退款成功";
        if ("CLOSED".equals(refund_status)) return null;
        return "<font color=\"red\">退款中</font>";
    }

    public String getAlipay_no() {
        return alipay_no;
    }

    public String getBuyer_nick() {
        return buyer_nick;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public String getSeller_nick() {
        return seller_nick;
    }

    public String getCreated() {
        return created;
    }

    public String getPrice() {
        return price;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPost_fee() {
        return post_fee;
    }

    public void setPost_fee(String post_fee) {
        this.post_fee = post_fee;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_state() {
        return receiver_state;
    }

    public String getReceiver_city() {
        return receiver_city;
    }

    public String getReceiver_district() {
        return receiver_district;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public String getReceiver_zip() {
        return receiver_zip;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public Orders getOrders() {
        return orders;
    }

    /** The item's trade way: 0 online, 1 offline only, 2 either. */
    public void setOffline(Integer offline) {
        this.offline = offline;
    }

    /** An offline-only item's trade is shipped without logistics. */
    public boolean isDummyShipment() {
        return offline != null && offline == 1;
    }
}
