package com.taobao.taolive.ui.model;

import java.io.Serializable;

/**
 * A user in the live room's chat.
 */
public class ChatUser implements Serializable {
    public long userId;
    public String nick;
    public String avatarUrl;
}
