/*
 * Serializable holder for one banner: its position, image address and link target.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import java.io.Serializable;

public class BannerInfo implements Serializable{
    public Integer index;
    public String bannerUrl;
    public String bannerLink;
}
