/*
 * Holds one pond: its link and picture url, its details in FishPondInfoData, and lists of
 * nicknames and item picture urls.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PondInfo implements Serializable {
	public String fishpoolLink;

	public String fishpoolUrl;

	public FishPondInfoData fpInfoData;

	public List<String> nickList;

	public List<String> itemUrls;

	/**
	 * Implements IMTOPDataObject, which marks it as an MTOP data object. isAlreadyLike is a boxed
	 * Boolean and may be null.
	 */
	public static class FishPondInfoData implements IMTOPDataObject {
		public Long id;
		public String poolName;
		public String iconUrl;
		public String itemNum;
		public String adminUserId;
		public String picUrl;
		public Boolean isAlreadyLike;
		public String annoucnementTitle;
		public String imeiDaily;
		public String distanceString;
	}
}
