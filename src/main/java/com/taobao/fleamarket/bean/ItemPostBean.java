/*
 * Pairs an ItemPostDO with picture info, main picture id, picture size, voice path and time,
 * OfflineName, usagName and a save date. Each accessor stores or returns the given object itself,
 * lists included.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Being Serializable, writing it out requires ItemPostDO and PostPicInfo to be serializable too,
 * or Java throws NotSerializableException.
 */
public class ItemPostBean implements Serializable {
	private ItemPostDO itemPostDO;
	private ArrayList<PostPicInfo> picInfos;
	private int mainPicId;
	private int picWH;
	private String voicePath;
	private String OfflineName;
	private String usagName;
	private String saveDate;
	private int voiceTime;
	
	public int getPicWH() {
		return picWH;
	}
	//就是当前需要生成的图片的宽度
	public void setPicWH(int picWH) {
		this.picWH = picWH;
	}
	
	public ItemPostDO getItemPostDO() {
		return itemPostDO;
	}
	public void setItemPostDO(ItemPostDO itemPostDO) {
		this.itemPostDO = itemPostDO;
	}
	
	/**
	 * Returns the stored list, so a caller that changes it changes this bean's pictures.
	 */
	public ArrayList<PostPicInfo> getPicInfos() {
		return picInfos;
	}
	public void setPicInfos(ArrayList<PostPicInfo> picInfos) {
		this.picInfos = picInfos;
	}
	public int getMainPicId() {
		return mainPicId;
	}
	public void setMainPicId(int mainPicId) {
		this.mainPicId = mainPicId;
	}
	public String getVoicePath() {
		return voicePath;
	}
	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
	public String getOfflineName() {
		return OfflineName;
	}
	public void setOfflineName(String offlineName) {
		OfflineName = offlineName;
	}
	public String getUsagName() {
		return usagName;
	}
	public void setUsagName(String usagName) {
		this.usagName = usagName;
	}
	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}
	public int getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}


}
