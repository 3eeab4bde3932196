/*
 * Wraps a rated trade as a notification named create_rate_success, exposing the trade only through
 * userInfo under the key trade.
 */
package com.taobao.fleamarket.activity.rate.model;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.fleamarket.activity.person.datamanager.Trade;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RateSuccessNotification implements Notification {

    private Trade mTrade;

    public RateSuccessNotification(Trade trade) {
        this.mTrade = trade;
    }

    @Override
    public String name() {
        return "create_rate_success";
    }

    @Override
    public Object body() {
        // The body stays null, so listeners read the trade from userInfo instead.
        return null;
    }

    @Override
    public void setBody(Object body) {

    }

    @NotNull
    @Override
    public Map<Object, Object> userInfo() {
        // Each call builds a fresh map, so changes by one caller never reach the next.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("trade", mTrade);
        return map;
    }
}
