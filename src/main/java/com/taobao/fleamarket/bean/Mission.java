package com.taobao.fleamarket.bean;

/**
 * A mission the app guides the user through (sign in, publish, collect an award, visit a page):
 * what it shows (pictures, texts, a button and its link), where it goes in a list, whether it is
 * only a guide, and its result (the page to open once done).
 */
public class Mission extends BaseInfo {

    public enum MissionType {
        LoginMission,
        PublishMission,
        AwardsMission,
        RedirectMission
    }

    private String id;
    private MissionType missionType;
    private int index;
    private String guide;
    private String result;
    private String picUrl;
    private String firstPictUrl;
    private String content;
    private String firstContent;
    private String secondContent;
    private String btnTitle;
    private String btnLink;

    @Override
    public String getId() {
        return id;
    }

    public MissionType getMissionType() {
        return missionType;
    }

    public int getIndex() {
        return index;
    }

    /** "false" when the mission is not a guide */
    public String getGuide() {
        return guide;
    }

    public String getResult() {
        return result;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFirstPictUrl() {
        return firstPictUrl;
    }

    public String getContent() {
        return content;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getBtnLink() {
        return btnLink;
    }
}
