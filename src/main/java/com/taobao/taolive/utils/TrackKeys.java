package com.taobao.taolive.utils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * The live module's tracking page and control names.
 */
public final class TrackKeys {

    public static final String PAGE_NAME = "Page_TaobaoLive";
    public static final String FOLLOW = "Follow";
    public static final String UNFOLLOW = "Unfollow";
    public static final String SHARE = "Share";
    public static final String GOODS_PACKAGE = "GoodsPackage";
    public static final String SUBSCRIBE_CLICK = "Subscribe";
    public static final String ANCHOR_HEAD_CLICK = "AnchorHead";
    public static final String APPOINTMENT_NOTIFY = "AppointmentNotify";

    private TrackKeys() {
    }

    /** Tracks a button click on the given account, with the account type. */
    public static void track(String control, String accountId, int accountType) {
        TBS.Adv.ctrlClicked(CT.Button, control, "account_id=" + accountId, "account_type=" + accountType);
    }
}
