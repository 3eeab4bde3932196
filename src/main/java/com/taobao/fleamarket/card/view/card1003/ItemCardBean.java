package com.taobao.fleamarket.card.view.card1003;

import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.ArrayList;

/**
 * Card 1003 data; isAuctionItem goes to the image strip, fishpoolTopitem "99" marks a pinned item.
 */
public class ItemCardBean extends BaseItemInfo {

    public boolean isAuctionItem = false;

    public String fishpoolTopitem;

    public String fishpoolTopicId;//发布到的鱼塘topicid

    public String fishpoolTopicName;//发布到的鱼塘topicname
    
    public String fishpoolId;//发布到的鱼塘ID

    public ArrayList<PondBanner> banners;

    public String idleNick;

    public boolean isManager;

    /** true when the server sends the seller's badge as userTagUrl */
    public boolean userTagUrlFromServer;

    public String userTagUrl;

    /** when the seller was last here, as text to show (e.g. "3分钟前来过") */
    public String lastAuthorVisitTimeDiff;

}
