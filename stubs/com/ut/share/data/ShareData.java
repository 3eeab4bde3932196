// Stand-in for the share SDK: what is shared.
package com.ut.share.data;

import android.graphics.Bitmap;

public class ShareData {
    public enum MessageType {
        TEXT, IMAGE
    }

    private String businessId;
    private String title;
    private String text;
    private String messageText;
    private String link;
    private String imagePath;
    private String imageUrl;
    private Bitmap pic;
    private MessageType type = MessageType.IMAGE;

    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getMessageText() { return messageText != null ? messageText : text; }
    public void setMessageText(String messageText) { this.messageText = messageText; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Bitmap getPic() { return pic; }
    public void setPic(Bitmap pic) { this.pic = pic; }
    public MessageType getType() { return type; }
    public void setType(MessageType type) { this.type = type; }
}
