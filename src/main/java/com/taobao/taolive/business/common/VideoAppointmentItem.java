package com.taobao.taolive.business.common;

/**
 * A live that an anchor has announced: its feed, cover, title, start time, the anchor, and
 * whether the viewer asked to be told when it starts.
 */
public class VideoAppointmentItem extends TypedObject {
    public long feedId;
    public String title;
    public String coverImg;
    public long appointmentTime;
    public boolean alert;
    public String nativeFeedDetailUrl;
    public AccountInfo accountDO;
}
