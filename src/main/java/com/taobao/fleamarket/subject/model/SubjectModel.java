/*
 * Holds one topic's data for the subject screens: counters, flags, location, media and author
 * fields, with counts and favored starting at zero or false and imageUrls starting as an empty
 * list so reads need no null check. The instance initializer sets the inherited vType before any
 * constructor body runs. The class declares no methods, so every value is read and written through
 * the public fields.
 */
package com.taobao.fleamarket.subject.model;

import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubjectModel extends BaseModel<SubjectResponse.ResponseData> {
	
	{
		// Runs for every instance, so each SubjectModel carries this vType unless a caller
		// overwrites it.
		vType = 9;
	}
	
    public List<String> followerIds;
    public String followerNum;
    public String firstModified;
    public String firstModifiedDiff;

    public Date userModified;

    public Long fishpoolId;
    public String fishpoolName;
    public String divisionId;
    public String auctionType;
    public String draftCondition;
    public String picMeasure;
    public String id;

    public String from;

    public String city;
    public String province;
    public String area;
    public String gps;
    public Integer offline;
    public Integer itemStatus;

    public Boolean canPolish;
    public String detailFrom;
    public String desc;

    public String picUrl;
    public String shortUrl;
    public String title;

    public Integer voiceTime;
    public String voiceUrl;
    public Boolean sold;
    public Boolean online;

    public java.util.List<BaseItemInfo.TopTag> topTags;
    public java.util.List<java.util.Map<String, Object>> subTags;

    public Long userId;
    public String userNick;
    public String userTagUrl;
    public Boolean userTagUrlFromServer;
    /**
     * The counters and favored are boxed, but their defaults keep them non-null until someone
     * assigns null.
     */
    public Integer collectNum=0;
    public Integer favorNum=0;
    public Integer commentNum=0;
    public Boolean favored=false;
    public Integer browseCount=0;
    public List<Long> favoredUserIds;
    public BaseItemInfo.CommentDo commentDO;
    /**
     * Starts as an empty list with capacity 0, so an item without pictures iterates zero times
     * instead of failing.
     */
    public List<String> imageUrls=new ArrayList<String>(0);
    public Boolean isFishPoolAdmin;
    public String commonShareContent;
    public String weiboShareContent;
    public String wxurl;
    public boolean subscribed;
}
