/*
 * A JavaBean with a getter and setter for every field of a post; no setter checks or converts its
 * input. It implements IMTOPDataObject, so it can be passed wherever the mtop SDK expects that
 * type, and it is Serializable for Intent extras. clone is the only method with logic: it returns
 * a copy with its own picture arrays, so one screen can edit the copy while the original stays
 * intact.
 */
package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The item being published: what the publish screen fills in and sends to the publish or edit
 * call. Prices are in hundredths (fen).
 */
public class ItemPostDO implements Serializable, IMTOPDataObject, Cloneable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes such
     * as added fields. Changing the value makes earlier serialized copies fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String itemId;
    private String title;
    private String description;
    private Long categoryId;
    private String categoryName;
    /**
     * Prices are boxed Longs, so null (not set) stays distinct from 0. In fen, 12.50 yuan is
     * stored as 1250.
     */
    private Long reservePrice;
    private Long originalPrice;
    private Long postPrice;
    /**
     * These arrays are the only fields clone copies deeply. The strings inside are shared, which
     * is harmless because strings are immutable.
     */
    private String[] mainPic;
    private String[] otherPics;
    private String divisionId;
    private String area;
    private String city;
    private String prov;
    private String gps;
    private String voiceUrl;
    private String voiceTime;
    private String videoCoverUrl;
    /**
     * The boxed video numbers stay null until set, so unboxing them unchecked throws
     * NullPointerException.
     */
    private Long videoId;
    private Long videoLength;
    private String videoLocalPath;
    private String videoObject;
    private String videoMD5;
    private Long fishPoolId;
    private String fishPoolName;
    /**
     * Primitive booleans default to false, so a fresh object reads false for fromPond, resell,
     * archive, updateImage and autoCaculateFreight.
     */
    private boolean fromPond;
    private boolean resell;
    private Long templateId;
    private String draftCondition;
    private String auctionType;
    private String contacts;
    private String phone;
    /**
     * Boxed Integers, so an unset value is null and assigning it to an int throws
     * NullPointerException.
     */
    private Integer offline;
    private Integer stuffStatus;
    private String serviceIcon;
    private String serviceStatusMsg;
    private boolean archive;
    private Long orderId;
    private String fm;
    private String fm_tip;
    private boolean updateImage;
    private boolean autoCaculateFreight;
    private String tipsType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(Long reservePrice) {
        this.reservePrice = reservePrice;
    }

    public Long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Long getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(Long postPrice) {
        this.postPrice = postPrice;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes an element changes this
     * object.
     */
    public String[] getMainPic() {
        return mainPic;
    }

    public void setMainPic(String[] mainPic) {
        this.mainPic = mainPic;
    }

    public String[] getOtherPics() {
        return otherPics;
    }

    public void setOtherPics(String[] otherPics) {
        this.otherPics = otherPics;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public Long getVideoId() {
        return videoId;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public Long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(Long videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getVideoObject() {
        return videoObject;
    }

    public void setVideoObject(String videoObject) {
        this.videoObject = videoObject;
    }

    public String getVideoMD5() {
        return videoMD5;
    }

    public void setVideoMD5(String videoMD5) {
        this.videoMD5 = videoMD5;
    }

    public Long getFishPoolId() {
        return fishPoolId;
    }

    public void setFishPoolId(Long fishPoolId) {
        this.fishPoolId = fishPoolId;
    }

    public String getFishPoolName() {
        return fishPoolName;
    }

    public void setFishPoolName(String fishPoolName) {
        this.fishPoolName = fishPoolName;
    }

    public boolean isFromPond() {
        return fromPond;
    }

    public void setFromPond(boolean fromPond) {
        this.fromPond = fromPond;
    }

    public boolean isResell() {
        return resell;
    }

    public void setResell(boolean resell) {
        this.resell = resell;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getDraftCondition() {
        return draftCondition;
    }

    public void setDraftCondition(String draftCondition) {
        this.draftCondition = draftCondition;
    }

    public String getAuctionType() {
        return auctionType;
    }

    public void setAuctionType(String auctionType) {
        this.auctionType = auctionType;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getOffline() {
        return offline;
    }

    public void setOffline(Integer offline) {
        this.offline = offline;
    }

    public Integer getStuffStatus() {
        return stuffStatus;
    }

    public void setStuffStatus(Integer stuffStatus) {
        this.stuffStatus = stuffStatus;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getServiceStatusMsg() {
        return serviceStatusMsg;
    }

    public void setServiceStatusMsg(String serviceStatusMsg) {
        this.serviceStatusMsg = serviceStatusMsg;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getFm() {
        return fm;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public String getFm_tip() {
        return fm_tip;
    }

    public void setFm_tip(String fm_tip) {
        this.fm_tip = fm_tip;
    }

    public boolean isUpdateImage() {
        return updateImage;
    }

    public void setUpdateImage(boolean updateImage) {
        this.updateImage = updateImage;
    }

    public boolean isAutoCaculateFreight() {
        return autoCaculateFreight;
    }

    public void setAutoCaculateFreight(boolean autoCaculateFreight) {
        this.autoCaculateFreight = autoCaculateFreight;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }

    /** A copy whose picture arrays are copied too, so the copy can be changed alone. */
    @Override
    public ItemPostDO clone() {
        try {
            // Object.clone makes a shallow copy: every field, the arrays included, still points at
            // the original's objects.
            ItemPostDO copy = (ItemPostDO) super.clone();
            // Gives the copy its own arrays. If the original mainPic is {"a","b"}, then
            // copy.getMainPic()[0] = "c" leaves the original at {"a","b"}.
            copy.mainPic = mainPic == null ? null : mainPic.clone();
            copy.otherPics = otherPics == null ? null : otherPics.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here. The catch exists
            // only because the exception is checked.
            throw new AssertionError(e);
        }
    }
}
