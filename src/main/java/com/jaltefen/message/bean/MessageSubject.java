/*
 * Serializable record of one message conversation entry: owner, message type and subtype, the
 * item, the peer, sender and receiver, content and media, unread counters, timestamps and a
 * deleted flag. The two createSendMessageSubject factories build an outgoing entry from a type and
 * ids, and both derive uniqKey through generatorUniqKey. Identity rests on uniqKey alone, because
 * hashCode and both equals methods compare only it. Entries with the same key therefore collapse
 * into one in hash-based collections, so the key should not change while an instance sits in one.
 */
package com.jaltefen.message.bean;

import com.taobao.module.advancedao.annotation.PrimaryKey;
import com.jaltefen.message.bean.type.MessageType;

import java.io.Serializable;
import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.jetbrains.annotations.NotNull;

public class MessageSubject implements Serializable, IMTOPDataObject {

    /**
     * Identity key used by getId, hashCode and equals; it starts empty, but the factories
     * overwrite it with generatorUniqKey's result, which can be null.
     */
    @PrimaryKey
    private String uniqKey = "";// id
    /**
     * String fields here start as the empty string, so their getters return non-null until a
     * setter stores null.
     */
    private String userId = "";// 用户id
    private int type;// 消息类型
    private String typeDesc = "";// 消息类型说明
    private int subType;// 消息子类型
    private String subTypeDesc = "";// 消息子类型
    private long messageId;// 消息id
    private long itemId;// 商品id
    private long peerUserId;// 发信人id
    private String peerUserNick = "";// 发信人昵称
    private String peerUserName = "";// 发信人昵称
    private String peerUserTagIconUrl = "";// 发信人标签
    private String mediaUrl = "";// 图片地址
    /**
     * Starts at 1 rather than 0, and the factories leave it unchanged.
     */
    private int mediaType = 1;// 媒体类型
    private String content = "";// 消息内容
    private long senderId;// 发送人id
    private String senderNick = "";// 发送人昵称
    private String senderName = "";// 发送人账号
    private long receiverId;// 接收人id
    private String recevierNick = "";// 接收人昵称
    private String recevierName = "";// 接收人账号
    /**
     * Only this counter has the guarded setter setUnreadNumV2Ext; unreadMsgNum is a separate field
     * that is set independently.
     */
    private int unreadNumV2;// 未读信息数
    private int unreadMsgNum;
    private long createTimeStamp;// 创建时间
    private long serverQueryTime;// 服务器返回时间点
    private String avatarUrl="";
    private boolean isDelete = false;
    /**
     * There is no initial map: getAppendInfoMap returns null until setAppendInfoMap is called, and
     * the setter stores the given map reference itself.
     */
    private HashMap<String, String> appendInfoMap;


    /**
     * Builds an outgoing entry in which the current user is the sender and the contact is both
     * peer and receiver. Other fields keep their defaults, and uniqKey is null when
     * generatorUniqKey finds no valid combination, such as a chat with itemId 0.
     */
    public static MessageSubject createSendMessageSubject(@NotNull MessageType type, @NotNull long currentUserId, @NotNull long contactId, @NotNull long itemId) {
        MessageSubject subject = new MessageSubject();
        subject.setUniqKey(generatorUniqKey(type, currentUserId, contactId, itemId));
        subject.setType(type.getValue());
        subject.setPeerUserId(contactId);
        subject.setItemId(itemId);
        subject.setSenderId(currentUserId);
        subject.setReceiverId(contactId);

        return subject;
    }

    /**
     * Same as the four-argument factory, but also records the contact's nickname as the peer
     * nickname.
     */
    public static MessageSubject createSendMessageSubject(@NotNull MessageType type, @NotNull long currentUserId, @NotNull long contactId, @NotNull long itemId, String contactNick) {
        MessageSubject subject = new MessageSubject();
        subject.setUniqKey(generatorUniqKey(type, currentUserId, contactId, itemId));
        subject.setType(type.getValue());
        subject.setPeerUserId(contactId);
        subject.setPeerUserNick(contactNick);
        subject.setItemId(itemId);
        subject.setSenderId(currentUserId);
        subject.setReceiverId(contactId);

        return subject;
    }

    public String getId() {
        return getUniqKey();
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public void setUniqKey(String uniqKey) {
        this.uniqKey = uniqKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(long peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getPeerUserNick() {
        return peerUserNick;
    }

    public void setPeerUserNick(String peerUserNick) {
        this.peerUserNick = peerUserNick;
    }

    public String getPeerUserName() {
        return peerUserName;
    }

    public void setPeerUserName(String peerUserName) {
        this.peerUserName = peerUserName;
    }

    public String getPeerUserTagIconUrl() {
        return peerUserTagIconUrl;
    }

    public void setPeerUserTagIconUrl(String peerUserTagIconUrl) {
        this.peerUserTagIconUrl = peerUserTagIconUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getUnreadNumV2() {
        return unreadNumV2;
    }

    /**
     * Guarded update: while the stored count is negative, a positive incoming value is ignored,
     * and a zero or negative value always replaces it. Example: stored -1 with incoming 3 keeps
     * -1; stored -1 with incoming 0 sets 0; stored 2 with incoming 5 sets 5.
     */
    public void setUnreadNumV2Ext(int _unreadNumV2) {
        if (unreadNumV2 < 0 && _unreadNumV2 > 0) {
            return;
        }
        unreadNumV2 = _unreadNumV2;
    }

    public void setUnreadNumV2(int _unreadNumV2) {
        unreadNumV2 = _unreadNumV2;
    }

    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public long getServerQueryTime() {
        return serverQueryTime;
    }

    public void setServerQueryTime(long serverQueryTime) {
        this.serverQueryTime = serverQueryTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Builds the key from the type's value and the ids; only the three branches below produce a
     * key, and any other type falls through to null.
     */
    private static String generatorUniqKey(@NotNull MessageType type, @NotNull long currentUserId, @NotNull long contactId, @NotNull long itemId) {
        // key 格式: 用户id_类型_商品id_联系人id, 无法组合时为 null
        String key = null;
        StringBuilder builder = new StringBuilder();

        // System entries ignore the item and contact: the type segment is a fixed 1 and both id
        // segments are 0, so user 42 yields 42_1_0_0 whatever ids are passed.
        if (type.getValue() == MessageType.SYSTEM.getValue()) {
            builder.append(currentUserId).append("_").append(1).append("_").append(0).append("_").append(0);
            key = builder.toString();
        } else if (type.getValue() == MessageType.COMMENT.getValue() && itemId > 0) {
            // Comment entries need a positive itemId and ignore the contact: user 42 with item 7
            // gives 42_T_7_0, where T is the comment type's value, and itemId 0 leaves the key
            // null.
            builder.append(currentUserId).append("_").append(type.getValue()).append("_").append(itemId).append("_").append(0);
            key = builder.toString();
        } else if (type.getValue() == MessageType.CHAT.getValue() && itemId > 0 && contactId > 0) {
            // Chat entries need both a positive itemId and a positive contactId: user 42, item 7
            // and contact 9 give 42_T_7_9, and if either id is 0 or negative the key stays null.
            builder.append(currentUserId).append("_").append(type.getValue()).append("_").append(itemId).append("_").append(contactId);
            key = builder.toString();
        }
        return key;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }


    /**
     * The hash derives from uniqKey alone, matching equals, so two instances with the same key
     * land in the same bucket and are treated as one entry.
     */
    @Override
    public int hashCode() {
        return uniqKey.hashCode();
    }

    /**
     * Overload for typed comparison: a non-null argument matches when the keys are equal, and null
     * falls back to Object.equals.
     */
    public boolean equals(MessageSubject subject) {
        return subject != null ? uniqKey.equals(subject.uniqKey) : super.equals(subject);
    }

    /**
     * Sends MessageSubject arguments to the key comparison; any other object falls back to
     * reference identity from Object.equals.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof MessageSubject ? equals((MessageSubject) object)
                : super.equals(object);
    }

    public HashMap<String, String> getAppendInfoMap() {
        return appendInfoMap;
    }

    public void setAppendInfoMap(HashMap<String, String> appendInfoMap) {
        this.appendInfoMap = appendInfoMap;
    }
}
