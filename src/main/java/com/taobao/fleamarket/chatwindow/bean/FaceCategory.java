package com.taobao.fleamarket.chatwindow.bean;

import java.io.Serializable;

/**
 * A tab of the face panel: a local one with its icons as resources, or a remote one with icon urls.
 */
public class FaceCategory implements Serializable {
    public String categoryId;
    public int resId;
    public int resIded;
    public String imgUrl;
    public String imgSelectedUrl;
}
