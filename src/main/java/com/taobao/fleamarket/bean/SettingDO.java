package com.taobao.fleamarket.bean;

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
    
}
