/*
 * One row of the pond discovery list. The type tags the row, and the row can carry a single item,
 * joined, nearby or recommended pool lists, a tip message or banners.
 */
package com.taobao.fleamarket.ponds.model;

import com.taobao.fleamarket.home.model.BannerInfo;

import java.io.Serializable;
import java.util.List;

public class FishPondShowListInfo  implements Serializable {

    public enum ShowListInfoType {
        /**
         * Each value equals the constant's ordinal, 0 to 8 in declaration order.
         */
        Banner(0), Normal_Text(1), Join_Item(2), Nearby_Item(3), More_Pond_Text(4), Recommend_Pond_Item(5), New_Pond(6),New_Pond_2(7),End_View(8);

        ShowListInfoType(Integer value) {
            this.value = value;
        }
        public Integer value;

    }
    public ShowListInfoType type;
    public PondFoundBaseItem baseItem;
    /**
     * The three pool lists start null, so readers must check before iterating.
     */
    public List<PondFoundBaseItem> joinedFishPools = null;
    public List<PondFoundBaseItem> nearbyFishPools = null;
    public List<PondFoundBaseItem> commendFishPools = null;
    public String tipMsg;

    public List<BannerInfo> bannerList;
}
