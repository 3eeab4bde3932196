/*
 * Pond feed entry: besides the BaseItemInfo fields it carries banners and the pond and topic ids,
 * top item and name as plain strings.
 */
package com.taobao.fleamarket.activity.ponds.adapter;

import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.home.bean.BaseItemInfo;

import java.util.ArrayList;

public class FishPondItem extends BaseItemInfo {
    public ArrayList<PondBanner> banners;
    public String fishpoolTopitem;
    public String fishpoolId;
    public String fishpoolTopicId;//Topic ID
    public String fishpoolTopicName;//Topic Name

}
