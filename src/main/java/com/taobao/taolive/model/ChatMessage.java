/*
 * Represents one chat-list entry: a text line with nick and content, or an enter notice carrying a
 * user list. Each instance starts as TXT with a randomly picked palette color, and the factories
 * then set the type and fields they need.
 */
package com.taobao.taolive.model;

import com.taobao.taolive.TaoLiveResource.Colors;
import com.taobao.taolive.ui.model.ChatUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChatMessage {
    public long userId;
    public String nick;
    public String content;
    private Random random;
    public long time;
    /** The channel's message id; 0 for a line made here. */
    public long msgId;

    public MessageType type;
    public ArrayList<ChatUser> users;

    public int color;

    /**
     * Five color resource ids, loaded once by the static block; the constructor picks among them
     * uniformly.
     */
    static private List<Integer> colorPalette;
    static {
        colorPalette = new ArrayList<>();
        colorPalette.add(Colors.taolive_chat_color1);
        colorPalette.add(Colors.taolive_chat_color2);
        colorPalette.add(Colors.taolive_chat_color3);
        colorPalette.add(Colors.taolive_chat_color4);
        colorPalette.add(Colors.taolive_chat_color5);
    }

    public ChatMessage() {
        type = MessageType.TXT;
        // A fresh Random for each message. Its pick survives only in createEnter, because
        // createText overwrites color.
        random = new Random();
        color = colorPalette.get(random.nextInt(colorPalette.size()));
    }


    public static ChatMessage createEnter(ArrayList<ChatUser> users) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.type = MessageType.ENTER;
        chatMessage.users = users;
        return chatMessage;
    }

    public static ChatMessage createText(String userNick, String content, int color) {
        ChatMessage chatMessage = new ChatMessage();
        // The caller's color replaces the one the constructor picked at random.
        chatMessage.color = color;
        chatMessage.type = MessageType.TXT;
        chatMessage.nick = userNick;
        chatMessage.content = content;
        return chatMessage;
    }

    public enum MessageType {
        ENTER, TXT, ZAN, FOLLOW
    }
}
