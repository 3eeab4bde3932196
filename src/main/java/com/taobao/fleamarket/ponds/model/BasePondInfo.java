/*
 * Pond record used with MTOP requests. It holds the pond's name, GPS centre, radius and type,
 * province, city and area, images and status. It also holds admin details, counts, distance, and
 * per-user flags for publishing, silence and likes. Nearly all members are plain getter and setter
 * pairs over private fields. getDistanceMeter is the only one that derives a value, formatting the
 * distanceKm string for display.
 */
package com.taobao.fleamarket.ponds.model;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BasePondInfo implements IMTOPDataObject {
	/**
	 * Boxed Long, Integer and Boolean fields stay null until set. Unboxing their getters, for
	 * example in an if on getIsAllowPublish, throws NullPointerException unless checked.
	 */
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
	private Long gpsViewRadius;
	private Integer adminStatus;
	private Long adminUserId;
	private String adminUserNick;
	/**
	 * Counts here are kept as strings, unlike the Long counts in PondFoundBaseItem.
	 */
	private String itemNum;
	private String uvSum;

	private String joinPoolReason;
	/**
	 * Kilometres as numeric text, parsed by getDistanceMeter.
	 */
	private String distanceKm;
	/**
	 * A separate display string with no link to distanceKm in this class.
	 */
	private String distanceString;
	private Boolean isAllowPublish;
	private Boolean isInPondSilenceList;
	private Boolean defaultIcon;
	private Boolean isAlreadyLike;
	private String divisionId;
	/** tracking values that the search answer gives a pond, passed on when it is opened */
	public Map<String, String> trackParams;
	/** 2 for a pond of an interest rather than of a place */
	private int poolDimension;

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
	 * distanceKm must hold a number, since Double.valueOf throws on null or other text. Kilometres
	 * become whole metres by truncation, so "0.9999" gives 999 and "999m". From 1000 metres up,
	 * the result is in kilometres with one decimal.
	 */
	public String getDistanceMeter() {
		int distanceMeter = (int) (Double.valueOf(getDistanceKm()) * 1000);
		if (distanceMeter < 1000) {
			return distanceMeter + "m";
		} else {
			// For "2.345": 2345 metres, 2.345 as a float, printed as "2.3km". String.format uses
			// the default locale, so the decimal mark may be a comma.
			float dis = (Float.valueOf(distanceMeter)) / 1000;
			return String.format("%.1f", dis) + "km";
		}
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

	public Boolean getIsInPondSilenceList() {
		return isInPondSilenceList;
	}

	public void setIsInPondSilenceList(Boolean isInPondSilenceList) {
		this.isInPondSilenceList = isInPondSilenceList;
	}

    public String getUvSum() {
        return uvSum;
    }

    public void setUvSum(String uvSum) {
        this.uvSum = uvSum;
    }

    public Boolean getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(Boolean defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

	/**
	 * Returns 0 when never set, since the field is a primitive int.
	 */
	public int getPoolDimension() {
		return poolDimension;
	}

	public void setPoolDimension(int poolDimension) {
		this.poolDimension = poolDimension;
	}
}
