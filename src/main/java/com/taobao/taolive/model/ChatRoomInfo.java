package com.taobao.taolive.model;

import com.taobao.taolive.ui.model.ChatUser;

import java.util.ArrayList;

/**
 * A live chat room's counters and the users shown as avatars.
 */
public class ChatRoomInfo {
    public long onlineCount;
    public long favorCount;
    public long favourCount;
    public ArrayList<ChatUser> avatars;
}
