package com.taobao.taolive.model;

/**
 * The channel's system message that the live ended; carries the replay's address.
 */
public class LiveEndMessage {
    public String subType;
    public String replayUrl;
}
