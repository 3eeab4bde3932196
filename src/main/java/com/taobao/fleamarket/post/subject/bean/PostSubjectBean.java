package com.taobao.fleamarket.post.subject.bean;

import java.io.Serializable;

/**
 * A pond topic as it is posted and edited: its text, pictures, place and, for an event, its times.
 * The original* fields keep an event's times and place as loaded, to tell whether an edit moved it.
 */
public class PostSubjectBean implements Serializable {
    /** null for a new topic. */
    public Long id;
    public Long fishPoolId;
    /** The pond id under the spelling some answers use. */
    public Long fishpoolId;
    public String title;
    public String desc;
    public String[] mainPic;
    public String[] otherPics;
    public boolean updateImage;

    public String divisionId;
    public String prov;
    public String city;
    public String area;

    /** 1 for an event. */
    public Integer isActivity;
    public boolean isNotice;
    public String activityPlace;
    public String activityStartTime;
    public String activityEndTime;
    public long startTime;
    public long endTime;
    public String originalActivityPlace;
    public String originalStartTime;
    public String originalEndTime;
}
