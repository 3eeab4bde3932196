package com.taobao.taolive.gift.business;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends a gift: the reward task (activityId) under the campaign, to the anchor (talentId), paid
 * with the order id from the first step; bizMap holds the combo count, chat group, sender and price.
 */
public class RewardTaskRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taolive.reward.task.create";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String campaignId;
    public String appkey;
    public String activityId;
    public String talentId;
    public String userId;
    public String outOrderId;
    public Map<String, String> bizMap;
}
