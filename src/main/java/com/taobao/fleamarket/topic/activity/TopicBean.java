package com.taobao.fleamarket.topic.activity;

import java.io.Serializable;

/**
 * The topic that a topic page opens: its id and the link that names it to the server.
 */
public class TopicBean implements Serializable {
    private String id;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
