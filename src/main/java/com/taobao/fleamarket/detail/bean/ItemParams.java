/*
 * Holds the options the item detail screen opens with, as private fields behind plain getters and
 * setters, with no checks or defaults: strings stay null and flags false until set. Being
 * Serializable, the whole object can travel as one intent extra. The trackParams map is carried
 * along only if the map put in is itself serializable.
 */
package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * What the item detail screen is opened with: the item and how to show it. It travels as an
 * intent extra, or is read field by field from a link's query (itemId=..&isSnapshot=true).
 */
public class ItemParams implements Serializable {

    /**
     * The item to show; nothing here checks it, so a null or empty id passes through as is.
     */
    private String itemId;
    private boolean scrollToComment;
    private boolean showKeyboard;
    private String withAwards;
    /**
     * Topic text and pool id of a fish pond, kept as strings.
     */
    private String fishpondTopic;
    private String fishPoolId;
    private boolean isTop;
    /** 是否是快照 */
    private boolean isSnapshot;
    /** 是否是管理者进入 */
    private boolean isManager;
    /**
     * Tracking pairs as a map, while trackParamsJson keeps tracking data as one string; nothing in
     * this class converts between the two.
     */
    private Map<String, String> trackParams;
    private String trackParamsJson;
    private String sourceTrack;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isScrollToComment() {
        return scrollToComment;
    }

    public void setScrollToComment(boolean scrollToComment) {
        this.scrollToComment = scrollToComment;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    /**
     * withAwards is a String, not a flag, and this class has no setter for it, so it stays null
     * unless filled by deserialization or reflection; the same holds for trackParamsJson and
     * sourceTrack.
     */
    public String getWithAwards() {
        return withAwards;
    }

    public String getFishpondTopic() {
        return fishpondTopic;
    }

    public void setFishpondTopic(String fishpondTopic) {
        this.fishpondTopic = fishpondTopic;
    }

    /**
     * fishPoolId is written here but not read back by any getter of this class.
     */
    public void setFishPoolId(String fishPoolId) {
        this.fishPoolId = fishPoolId;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * The setter is named setIsTop while the getter is isTop, so tools that pair them by bean
     * naming rules may not see them as one property.
     */
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isSnapshot() {
        return isSnapshot;
    }

    public void setIsSnapshot(boolean isSnapshot) {
        this.isSnapshot = isSnapshot;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    public Map<String, String> getTrackParams() {
        return trackParams;
    }

    public void setTrackParams(Map<String, String> trackParams) {
        this.trackParams = trackParams;
    }

    public String getTrackParamsJson() {
        return trackParamsJson;
    }

    public String getSourceTrack() {
        return sourceTrack;
    }
}
