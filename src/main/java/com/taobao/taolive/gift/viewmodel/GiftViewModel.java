package com.taobao.taolive.gift.viewmodel;

/**
 * A gift of the gift list: picture, name, price label, price in points (0 for a free gift)
 * and the reward task it is sent under.
 */
public class GiftViewModel {
    public String taskId;
    public String name;
    public String displayName;
    public String picUrl;
    public String animationImg;
    public String action;
    public long price;
    public CustomGiftInfoModel customGiftInfoModel = new CustomGiftInfoModel();

    public long getPrice() {
        return price;
    }

    public boolean isFree() {
        return price <= 0;
    }
}
