/*
 * Serializable holder for one fish pond shown on a pond page: its cover and link, item image URLs,
 * nicknames and a nested detail record.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import java.io.Serializable;
import java.util.List;

public class PondInfo  implements Serializable{
    public String fishpoolUrl;
    public String fishpoolLink;
    public List<String> itemUrls;
    public FishPondInfoData fpInfoData;
    public List<String> nickList;

    /**
     * Detail fields, mostly strings, including the item count.
     */
    public static class FishPondInfoData{
        public String iconUrl;
        public String poolName;
        public String distanceString;
        public String annoucnementTitle;
        public String picUrl;
        public String itemNum;
        public String adminUserId;
        public String imeiDaily;
        public Long id;
        public Boolean isAlreadyLike;
    }
}
