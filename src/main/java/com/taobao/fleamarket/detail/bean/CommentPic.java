package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

/**
 * A picture attached to a comment: its url and its size in pixels.
 */
public class CommentPic implements Serializable {
    public String url;
    public int width;
    public int height;

    public static CommentPic obtain(String url, int width, int height) {
        CommentPic pic = new CommentPic();
        pic.url = url;
        pic.width = width;
        pic.height = height;
        return pic;
    }

    public int getWidth() {
        return width;
    }

    public int getHight() {
        return height;
    }
}
