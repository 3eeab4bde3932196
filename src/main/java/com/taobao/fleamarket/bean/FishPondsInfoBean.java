/*
 * Serializable page of pond search results: a list of pond entries, a parallel structure of URL
 * lists, a total count and a next-page flag. Each Items entry describes one pond with location,
 * radius, admin, permission and follow fields. getDistanceMeter derives a display string from the
 * kilometre distance text. All other members are plain getters and setters that store and return
 * references as given, with no validation or defaults beyond Java's (null for objects, 0 and false
 * for primitives).
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

public class FishPondsInfoBean implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized forms stay compatible while the fields match.
     */
    private static final long serialVersionUID = -8364587105645687235L;
    private List<Items> items;
    /**
     * Lists of URL strings, one inner list per group; their pairing with items is not enforced
     * here.
     */
    private List<List<String>> itemUrls;
    /**
     * Primitive fields default to 0 and false when the response leaves them out.
     */
    private int totalCount;
    private boolean nextPage;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<List<String>> getItemUrls() {
        return itemUrls;
    }

    public void setItemUrls(List<List<String>> itemUrls) {
        this.itemUrls = itemUrls;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * One pond entry. Its boxed fields stay null when the response omits them, so callers must
     * null-check before unboxing values such as gpsRadius or adminStatus.
     */
    public static class Items implements Serializable {
        private Long id;
        private String poolName;
        private String gpsCenter;
        private Long gpsRadius;
        private Integer gpsType;
        private String prov;
        private String city;
        private String area;
        private String iconUrl;
        private String picUrl;
        private String poolType;
        private String poolStatus;
        /**
         * Kept separate from gpsRadius; neither value is derived from the other here.
         */
        private Long gpsViewRadius; // 可视化半径单位为米
        private Integer adminStatus;//0：普通用户 1：管理员
        private Long adminUserId;//管理员id
        private String adminUserNick;//管理员昵称
        private String joinPoolReason;//加入理由
        /**
         * Kilometres as text, parsed by getDistanceMeter; distanceString below is stored
         * independently and is not derived from it.
         */
        private String distanceKm;
        private String distanceString;
        private Boolean isAllowPublish;//是否有权限发布闲置到该鱼塘
        private Boolean isAlreadyLike;//是否关注该鱼塘
        private String itemNum;//商品数量
        private String divisionId;//地址码

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getPoolName() {
            return poolName;
        }

        public void setPoolName(String poolName) {
            this.poolName = poolName;
        }

        public String getGpsCenter() {
            return gpsCenter;
        }

        public void setGpsCenter(String gpsCenter) {
            this.gpsCenter = gpsCenter;
        }

        public Long getGpsRadius() {
            return gpsRadius;
        }

        public void setGpsRadius(Long gpsRadius) {
            this.gpsRadius = gpsRadius;
        }

        public Integer getGpsType() {
            return gpsType;
        }

        public void setGpsType(Integer gpsType) {
            this.gpsType = gpsType;
        }

        public String getProv() {
            return prov;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPoolType() {
            return poolType;
        }

        public void setPoolType(String poolType) {
            this.poolType = poolType;
        }

        public String getPoolStatus() {
            return poolStatus;
        }

        public void setPoolStatus(String poolStatus) {
            this.poolStatus = poolStatus;
        }

        public Long getGpsViewRadius() {
            return gpsViewRadius;
        }

        public void setGpsViewRadius(Long gpsViewRadius) {
            this.gpsViewRadius = gpsViewRadius;
        }

        public Integer getAdminStatus() {
            return adminStatus;
        }

        public void setAdminStatus(Integer adminStatus) {
            this.adminStatus = adminStatus;
        }

        public Long getAdminUserId() {
            return adminUserId;
        }

        public void setAdminUserId(Long adminUserId) {
            this.adminUserId = adminUserId;
        }

        public String getAdminUserNick() {
            return adminUserNick;
        }

        public void setAdminUserNick(String adminUserNick) {
            this.adminUserNick = adminUserNick;
        }

        public String getJoinPoolReason() {
            return joinPoolReason;
        }

        public void setJoinPoolReason(String joinPoolReason) {
            this.joinPoolReason = joinPoolReason;
        }

        public String getDistanceKm() {
            return distanceKm;
        }


        /**
         * Parses distanceKm as kilometres and truncates to whole metres. Below 5000 it returns the
         * metres followed by "米"; from 5000 up it returns kilometres with two decimals followed by
         * "千米". Examples: "1.2345" becomes 1234 and "1234米"; "5" becomes 5000 and "5.00千米"; "7.5"
         * becomes "7.50千米". A null distanceKm throws NullPointerException, and non-numeric text
         * throws NumberFormatException.
         */
        public String getDistanceMeter() {
            // The (int) cast truncates toward zero, so "0.0009" gives 0 and returns "0米".
            int dmeter = (int) (Double.valueOf(getDistanceKm()) * 1000);
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            return dmeter < 5000 ? dmeter + "米" : String.format("%.2f",dmeter / 1000.0f) + "千米";//0.00
        }

        public void setDistanceKm(String distanceKm) {
            this.distanceKm = distanceKm;
        }

        public Boolean getIsAllowPublish() {
            return isAllowPublish;
        }

        public void setIsAllowPublish(Boolean isAllowPublish) {
            this.isAllowPublish = isAllowPublish;
        }

        public Boolean getIsAlreadyLike() {
            return isAlreadyLike;
        }

        public void setIsAlreadyLike(Boolean isAlreadyLike) {
            this.isAlreadyLike = isAlreadyLike;
        }

        public String getDivisionId() {
            return divisionId;
        }

        public void setDivisionId(String divisionId) {
            this.divisionId = divisionId;
        }

        public String getItemNum() {
            return itemNum;
        }

        public void setItemNum(String itemNum) {
            this.itemNum = itemNum;
        }

        public String getDistanceString() {
            return distanceString;
        }

        public void setDistanceString(String distanceString) {
            this.distanceString = distanceString;
        }
    }
}
