package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

/**
 * The activity that a topic item stands for (a bazaar, a donation, a sign-up...): its type, its
 * time span as text and its place.
 */
public class ActivityDO implements Serializable {
    public int type;
    public String startTimeForChinese;
    public String endTimeForChinese;
    public String place;

    public enum ActivityType {
        BAZAAR(1),
        DONATION(2),
        SAIL(3),
        SIGN_UP(4),
        TEAM_BUY(5);

        public final int type;

        ActivityType(int type) {
            this.type = type;
        }
    }
}
