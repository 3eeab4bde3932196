/*
 * Holds the image URLs belonging to one message, with the message id as the stored primary key.
 */
package com.taobao.fleamarket.message.images;

import com.taobao.module.advancedao.annotation.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class MessageImages {
    @PrimaryKey
    private String messageId;
    private List<String> imageUrls;

    public void setMessageId(String id){
        messageId = id;
    }

    public List<String> getImageUrls() {
        // Created lazily, so callers never get null and additions go into the held list.
        if(imageUrls == null){
            imageUrls = new ArrayList<String>();
        }
        return imageUrls;
    }

    public void addImageUrl(String url){
        // Duplicates are skipped, so each URL is kept once, in the order it was first added.
        if(!getImageUrls().contains(url)) {
            getImageUrls().add(url);
        }
    }
}
