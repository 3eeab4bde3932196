package com.taobao.fleamarket.chatwindow.bean;

import java.io.Serializable;

/**
 * One face of the face panel: a built-in face (face set), or a downloaded one with its icon url,
 * the url of the picture sent, and the local copy of that picture.
 */
public class FaceItem implements Serializable {
    public IdleFishFace face;
    public String iconName;
    public String iconUrl;
    public String iconShowUrl;
    public String localPath;
}
