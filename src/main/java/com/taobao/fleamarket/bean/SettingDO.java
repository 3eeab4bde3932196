package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.StringUtil;

import java.io.Serializable;

/**
 * 用户的习惯化设置
 * @filename SettingDO.java
 */
public class SettingDO implements Serializable{

	/**
	 * Boxed defaults: user id 0; compress upload, wifi publish and message inform on; receiver
	 * mode off.
	 */
	private Long userId=0l;
	private Boolean compressupload=true;
    private Boolean wifipublish =true;
    private Boolean messageinform =true;
    private Boolean receivermode =false;
    /** how pictures are downloaded (the picture setting's choice) */
    private int downLoadPic;
    /** when videos play by themselves: 0, 1 or 2 (the video setting's choice) */
    private int videoPlayEnvironment;
    /** how many times the main screen was opened */
    private int openCount;
    /** whether the user has rated the app */
    private boolean feedback;
    /** true until the first run's message guide has been shown */
    private Boolean firstInstanced = true;
    private boolean showHomeGuide = true;
    
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	/**
	 * The setters accept null, and unboxing a null here into a boolean throws.
	 */
	public Boolean getCompressupload() {
		return compressupload;
	}
	public void setCompressupload(Boolean compressupload) {
		this.compressupload = compressupload;
	}
	public Boolean getWifipublish() {
		return wifipublish;
	}
	public void setWifipublish(Boolean wifipublish) {
		this.wifipublish = wifipublish;
	}
	public Boolean getMessageinform() {
		return messageinform;
	}
	public void setMessageinform(Boolean messageinform) {
		this.messageinform = messageinform;
	}
	public Boolean getReceivermode() {
		return receivermode;
	}
	public void setReceivermode(Boolean receivermode) {
		this.receivermode = receivermode;
	}

	public int getDownLoadPic() {
		return downLoadPic;
	}

	public void setDownLoadPic(int downLoadPic) {
		this.downLoadPic = downLoadPic;
	}

	public int getVideoPlayEnvironment() {
		return videoPlayEnvironment;
	}

	public void setVideoPlayEnvironment(int videoPlayEnvironment) {
		this.videoPlayEnvironment = videoPlayEnvironment;
	}

	public int getOpenCount() {
		return openCount;
	}

	public void setOpenCount(int openCount) {
		this.openCount = openCount;
	}

	public void setFeedback(boolean feedback) {
		this.feedback = feedback;
	}

	/** True when the user has not rated the app yet, a rating page is set and the app was opened before. */
	public boolean needFeedBack() {
		return !feedback && !StringUtil.isBlank(EnvConfig.current.getChannelUrl()) && openCount > 0;
	}

	public Boolean getFirstInstanced() {
		return firstInstanced != null && firstInstanced;
	}

	/** The first run's guide has been shown. */
	public void updateFitstInstance() {
		this.firstInstanced = false;
	}

	public void setShowHomeGuide(boolean showHomeGuide) {
		this.showHomeGuide = showHomeGuide;
	}
}
