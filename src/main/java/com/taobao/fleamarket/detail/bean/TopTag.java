package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

/**
 * A small picture shown beside an item's title or bar: its url and its size in pixels.
 */
public class TopTag implements Serializable {
    public String tagUrl;
    public Integer width;
    public Integer height;
}
