/*
 * Turns trade and refund status codes into Chinese display text.
 */
package com.taobao.fleamarket.util;

public class StatusUtil {
    /**
     * Known trade codes map to labels, and several share one label; the three TRADE_CLOSED codes,
     * for example, all give the closed label. A null status becomes "", and any other code is
     * returned unchanged. The null test comes last because "CODE".equals(null) is false, so null
     * passes every earlier branch.
     */
    public static String parseTradesStatus(String status) {
        if ("WAIT_BUYER_PAY".equals(status)) {
            status = "等待买家付款";
        } else if ("TRADE_NO_CREATE_PAY".equals(status)) {
            status = "没有创建支付宝交易";
        } else if ("PLS_USE_ZFB".equals(status)) {
            status = "等待买家付款";
        } else if ("TRADE_FINISHED".equals(status)) {
            status = "交易成功";
        } else if ("TRADE_CLOSED".equals(status)) {
            status = "交易关闭";
        } else if ("TRADE_CLOSED_BY_TAOBAO".equals(status)) {
            status = "交易关闭";
        } else if ("TRADE_CLOSED_OF_HISTORY".equals(status)) {
            status = "交易关闭";
        } else if ("WAIT_BUYER_CONFIRM_GOODS".equals(status)) {
            status = "卖家已发货";
        } else if ("WAIT_SELLER_SEND_GOODS".equals(status)) {
            status = "等待卖家发货";
        } else if ("TRADE_BUYER_SIGNED".equals(status)) {
            status = "买家已签收";
        } else if (status == null) {
            status = "";
        }
        return status;
    }

    public static String parseRefundStatus(String refund_status) {
        // Checks run top to bottom. The closed and success labels come wrapped in a red font tag
        // for HTML rendering, and NO_REFUND gives null. Anything else, null included, reads as
        // refund in progress in red.
        return "WAIT_BUYER_CONFIRM_GOODS".equals(refund_status) ? "卖家已发货"
                : "CLOSED".equals(refund_status) ? "<font color=\"red\">退款关闭</font>"
                : "SUCCESS".equals(refund_status) ? "<font color=\"red\">退款成功</font>"
                : "NO_REFUND".equals(refund_status) ? null : "<font color=\"red\">退款中</font>";
    }
}
