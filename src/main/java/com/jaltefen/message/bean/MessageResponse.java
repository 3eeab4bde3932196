/*
 * Carries one page of a listing answer exactly as the deserializer fills it; nothing here checks
 * or combines fields. Depending on the api, callers read either items or resultList. The success
 * and paging flags arrive as text rather than booleans. Alongside the page come several unread
 * counters, two blacklist flags, a risk message and a manager url.
 */
package com.jaltefen.message.bean;

import java.util.List;

/**
 * A page of a message list api: the conversations (items) or the messages of one conversation
 * (resultList), with the paging flag and the unread counts.
 */
public class MessageResponse<T> {

    /**
     * Text rather than a boolean, like ChatMessageResponse's success, so callers compare strings.
     */
    private String success;
    private String nextPage;
    /**
     * items and resultList share the element type T. Either one is null whenever the response did
     * not fill it.
     */
    private List<T> items;
    private List<T> resultList;
    /**
     * Three separate counters with no relation enforced between them; each is 0 when absent.
     */
    private int totalUnreadMsgNum;
    private int favorUnreadMsgNum;
    private int unreadNumV2;
    private String fishPoolManagerUrl;
    private boolean isYouInMyBlackList;
    private boolean isMeInYourBlackList;
    private String riskMsg;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getResultList() {
        return resultList;
    }

    public void setResultList(List<T> resultList) {
        this.resultList = resultList;
    }

    public int getTotalUnreadMsgNum() {
        return totalUnreadMsgNum;
    }

    public void setTotalUnreadMsgNum(int totalUnreadMsgNum) {
        this.totalUnreadMsgNum = totalUnreadMsgNum;
    }

    public int getFavorUnreadMsgNum() {
        return favorUnreadMsgNum;
    }

    public void setFavorUnreadMsgNum(int favorUnreadMsgNum) {
        this.favorUnreadMsgNum = favorUnreadMsgNum;
    }

    public int getUnreadNumV2() {
        return unreadNumV2;
    }

    public void setUnreadNumV2(int unreadNumV2) {
        this.unreadNumV2 = unreadNumV2;
    }

    public String getFishPoolManagerUrl() {
        return fishPoolManagerUrl;
    }

    public void setFishPoolManagerUrl(String fishPoolManagerUrl) {
        this.fishPoolManagerUrl = fishPoolManagerUrl;
    }

    /**
     * The accessors keep the field's is prefix after get or set, so the property reads as
     * isYouInMyBlackList in both.
     */
    public boolean getIsYouInMyBlackList() {
        return isYouInMyBlackList;
    }

    public void setIsYouInMyBlackList(boolean isYouInMyBlackList) {
        this.isYouInMyBlackList = isYouInMyBlackList;
    }

    public boolean getIsMeInYourBlackList() {
        return isMeInYourBlackList;
    }

    public void setIsMeInYourBlackList(boolean isMeInYourBlackList) {
        this.isMeInYourBlackList = isMeInYourBlackList;
    }

    public String getRiskMsg() {
        return riskMsg;
    }

    public void setRiskMsg(String riskMsg) {
        this.riskMsg = riskMsg;
    }
}
