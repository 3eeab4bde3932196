package com.taobao.fleamarket.message.entity;

import com.taobao.module.advancedao.annotation.PrimaryKey;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The pictures seen in one conversation (id is the conversation's uniqKey), in the order they were
 * shown, each once; the full-screen gallery pages through them.
 */
public class ChatImageUrlPool implements IMTOPDataObject {

    @PrimaryKey
    private String id;
    private ArrayList<String> imageUrls = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void add(String url) {
        if (url != null && !imageUrls.contains(url)) {
            imageUrls.add(url);
        }
    }
}
