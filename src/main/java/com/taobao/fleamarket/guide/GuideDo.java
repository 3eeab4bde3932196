/*
 * Keeps one integer flag per guide in Hawk storage: getters return the stored value, or 0 if
 * unset, and update methods store 1. The lazily created single instance builds Hawk once, before
 * any read or write.
 */
package com.taobao.fleamarket.guide;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.LogLevel;
import com.taobao.fleamarket.util.ApplicationUtil;

public class GuideDo {
	private static GuideDo instance;
	private int guidePondJoin;
	private int guidePondPublish;
	
	/**
	 * Hawk must be built before any get or put, so construction through getInstance does it first.
	 */
	private GuideDo() {
		Hawk.init(ApplicationUtil.getTaoBaoApplication())
	    .setLogLevel(LogLevel.FULL)
	    .build();
	}
	
	public static GuideDo getInstance() {
		if (instance == null) {
			instance = new GuideDo();
		}

		return instance;
	}
	
	public int getGuidePondJoin() {
		// Reads storage on every call; the field only holds the last value read.
		guidePondJoin = Hawk.get("guidePondJoin", 0);
		return guidePondJoin;
	}
	
	public int getGuidePondPublish() {
		guidePondPublish = Hawk.get("guidePondPublish", 0);
		return guidePondPublish;
	}
	
	public int getGuideFavorListEntry() {
		return Hawk.get("guideFavorListEntry", 0);
	}
	
	
	public int getGuidePersonalCenter() {
		return Hawk.get("guidePersonalCenter", 0);
	}
	
	public void updateGuidePondJoin() {
		Hawk.put("guidePondJoin", 1);
	}
	
	public void updateGuidePondPublish() {
		Hawk.put("guidePondPublish", 1);
	}

	public void updateGuidePersonalCenter() {
		Hawk.put("guidePersonalCenter", 1);
	}
	
	public void updateGuideFavorListEntry() {
		Hawk.put("guideFavorListEntry", 1);
	}
}
