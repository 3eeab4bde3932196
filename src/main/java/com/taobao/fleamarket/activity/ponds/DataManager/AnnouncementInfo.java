/*
 * Serializable record of one pond announcement; getAnnouncement in PondServiceImpl names this
 * class as its return type and casts the result to it.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

import java.io.Serializable;
import java.util.Date;

public class AnnouncementInfo implements Serializable {
    public Long id;
    public Long fishpoolId;
    public Long creatorUserId;
    public String title;
    public String content;
    public Date lastModified;
}
