/*
 * Holds one chat message in any of three roles: as read from a listing, as pushed, or as built
 * locally from a ChatMessage request. The request constructor fills sender and peer names from the
 * subject, takes item, receiver and payload from the request, and stamps the build time. equals
 * and hashCode make an echo and its server copy interchangeable in collections once both carry the
 * same client id. Most text fields default to empty strings rather than null, while the
 * server-only text fields start as null.
 */
package com.jaltefen.message.bean;

import com.taobao.fleamarket.im.swindow.bean.MsgCardDO;

import java.io.Serializable;
import java.util.Map;

/**
 * One message of a conversation, as the gateway lists it and as the chat channel pushes it; also
 * the local echo of a message being sent. Identity is clientMessageId when set, else the server
 * id, so the server's copy of a sent message merges into its echo in a PageList.
 */
public class MessageContent implements Serializable {

    /**
     * Server id. Zero means none has been assigned, as on a fresh echo, and a zero id never
     * matches another object by id.
     */
    private long id;
    private String uniqKey = "";
    private int type;
    private String typeDesc = "";
    private int subType;
    private String subTypeDesc = "";
    private long itemId;
    private long senderId;
    private String senderNick = "";
    private String senderName = "";
    private long receiverId;
    private String recevierNick = "";
    private String recevierName = "";
    private String avatarUrl = "";
    private String content = "";
    private int mediaType;
    private String mediaUrl = "";
    private String mediaAttr = "";
    /**
     * Epoch milliseconds; an echo gets the moment it was built.
     */
    private long createTimeStamp;
    /**
     * Kept as text, in the same form the send request carries it.
     */
    private String clientSendMsgTime;
    private String clientMessageId;
    private String redirectUrl;
    private String systemMessageTitle;
    private String sysMsgActionUrl;
    private String sysMsgPicUrl;
    private AppendInfoMap appendInfoMap;
    /** Display time worked out on the client; empty when the time is not shown. */
    private String formatTime = "";
    /** Set on a local echo whose sending failed. */
    private boolean error;

    /**
     * Boxed, so it stays null unless set, unlike the primitive flags.
     */
    public Boolean fishPoolAdminTag;
    /** Service-window card payload and the card kind it shows as. */
    public MsgCardDO msgPayLoad;
    public int showType;
    public int chatType;
    public Map<String, String> trackParams;

    public MessageContent() {
    }

    /**
     * The local echo of chatMessage, sent in subject by its sender.
     */
    public MessageContent(MessageSubject subject, ChatMessage chatMessage) {
        // Conversation key and type come from the subject, while item and receiver come from the
        // request. generatorChatMessage may already have resolved those two from the subject.
        uniqKey = subject.getUniqKey();
        type = subject.getType();
        itemId = chatMessage.getItemId();
        senderId = subject.getSenderId();
        senderNick = subject.getSenderNick();
        senderName = subject.getSenderName();
        // A zero receiver on the request falls back to the subject's receiver id.
        receiverId = chatMessage.getRecevierUserId() != 0 ? chatMessage.getRecevierUserId() : subject.getReceiverId();
        // The peer's nick is stored as the receiver nick; recevierName keeps its empty default.
        recevierNick = subject.getPeerUserNick();
        content = chatMessage.getContent();
        mediaType = chatMessage.getMediaType();
        mediaUrl = chatMessage.getMediaUrl();
        mediaAttr = chatMessage.getMediaAttr();
        // The client id is copied so this echo and the server's later copy compare equal.
        clientMessageId = chatMessage.getClientMessageId();
        clientSendMsgTime = chatMessage.getClientSendMsgTime();
        // Creation time is the echo's build time, not the request's clientSendMsgTime.
        createTimeStamp = System.currentTimeMillis();
    }

    /**
     * Extra facts of a trade or service message.
     */
    public static class AppendInfoMap implements Serializable {
        public String actionType;
        public String actionTitle;
        public String msgTitle;
        public String orderId;
        public String sharePicUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public void setUniqKey(String uniqKey) {
        this.uniqKey = uniqKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSubTypeDesc() {
        return subTypeDesc;
    }

    public void setSubTypeDesc(String subTypeDesc) {
        this.subTypeDesc = subTypeDesc;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getRecevierNick() {
        return recevierNick;
    }

    public void setRecevierNick(String recevierNick) {
        this.recevierNick = recevierNick;
    }

    public String getRecevierName() {
        return recevierName;
    }

    public void setRecevierName(String recevierName) {
        this.recevierName = recevierName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaAttr() {
        return mediaAttr;
    }

    public void setMediaAttr(String mediaAttr) {
        this.mediaAttr = mediaAttr;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    /**
     * Epoch milliseconds as text, e.g. DateUtil.getDateTime().
     */
    public void setCreateTimeStamp(String createTimeStamp) {
        // Surrounding whitespace is trimmed before parsing. Null or non-numeric text throws:
        // NullPointerException or NumberFormatException.
        this.createTimeStamp = Long.parseLong(createTimeStamp.trim());
    }

    public String getClientSendMsgTime() {
        return clientSendMsgTime;
    }

    public void setClientSendMsgTime(String clientSendMsgTime) {
        this.clientSendMsgTime = clientSendMsgTime;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getSystemMessageTitle() {
        return systemMessageTitle;
    }

    public void setSystemMessageTitle(String systemMessageTitle) {
        this.systemMessageTitle = systemMessageTitle;
    }

    public String getSysMsgActionUrl() {
        return sysMsgActionUrl;
    }

    public void setSysMsgActionUrl(String sysMsgActionUrl) {
        this.sysMsgActionUrl = sysMsgActionUrl;
    }

    public String getSysMsgPicUrl() {
        return sysMsgPicUrl;
    }

    public void setSysMsgPicUrl(String sysMsgPicUrl) {
        this.sysMsgPicUrl = sysMsgPicUrl;
    }

    public AppendInfoMap getAppendInfoMap() {
        return appendInfoMap;
    }

    public void setAppendInfoMap(AppendInfoMap appendInfoMap) {
        this.appendInfoMap = appendInfoMap;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageContent)) {
            return false;
        }
        MessageContent other = (MessageContent) o;
        // If either side has a client id, both must hold the same one. An object with a client id
        // never equals one without, even when their server ids match.
        if (clientMessageId != null || other.clientMessageId != null) {
            return clientMessageId != null && clientMessageId.equals(other.clientMessageId);
        }
        // With no client id on either side, two objects match only on a shared non-zero server id.
        // Two distinct objects with id 0 are never equal.
        return id != 0 && id == other.id;
    }

    @Override
    public int hashCode() {
        // Hashes on the same field that equals checks first: the client id when present, else the
        // long id folded to an int. Equal objects therefore hash alike.
        return clientMessageId != null ? clientMessageId.hashCode() : (int) (id ^ (id >>> 32));
    }
}
