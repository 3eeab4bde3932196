/*
 * Video cell of the detail list: video id, cover image, owning item and a stop flag.
 */
package com.taobao.fleamarket.detail.bean;

public class ItemVideoBean extends BaseItemBean {
    public String videoId;
    public String coverUrl;
    public String itemId;
    public boolean isStop;
}
