package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * A topic page as a url names it: its id and its link (the theme's name).
 */
public class TopicBean implements Serializable {

    private String id;
    private String link;

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }
}
